/*
 * Second half of the sound path that PlaySoundRunnable starts: it holds the id and calls the
 * category selector's sound manager when the thread runs.
 */
package gruv.game.memory_trainer;

/**
 * Plays the given sound through the selector's sound manager on a worker thread.
 */
class PlaySoundThreadRunnable implements Runnable {
    final PlaySoundRunnable playSoundRunnable;
    private final int soundId;
    PlaySoundThreadRunnable(final PlaySoundRunnable runnable, final int p) {
        playSoundRunnable = runnable;
        soundId = p;
    }
    public void run() {
        // Requires both the selector instance and its sound manager to exist at the moment the
        // thread runs.
        CategorieSelectorActivity.getInstance().getSoundManager().play(soundId);
    }
}
