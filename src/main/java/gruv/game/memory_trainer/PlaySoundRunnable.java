/*
 * Carries a sound id from the game activity to PlaySoundThreadRunnable, which makes the actual
 * play call off the UI thread.
 */
package gruv.game.memory_trainer;

/**
 * Posted to the UI thread, but the sound plays on a new thread so the UI is not blocked.
 */
class PlaySoundRunnable implements Runnable {
    final MainGameActivity activity;
    private final int soundId;
    PlaySoundRunnable(final MainGameActivity activity1, final int p) {
        activity = activity1;
        soundId = p;
    }
    public void run() {
        // Every run starts its own thread, so rapid calls are not queued behind one another.
        new Thread(new PlaySoundThreadRunnable(this, soundId)).start();
    }
}
