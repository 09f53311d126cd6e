/*
 * Plays sound 0 on the thread that runs it. It is the counterpart of LoseSoundRunnable, which
 * plays sound 1 behind the same two checks.
 */
package gruv.game.memory_trainer;

/**
 * Plays sound 0 only when both the selector and its sound manager exist.
 */
class WinSoundRunnable implements Runnable {
    final MainGameActivity activity;
    WinSoundRunnable(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void run() {
        if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().getSoundManager() != null) {
            CategorieSelectorActivity.getInstance().getSoundManager().play(0);
        }
    }
}
