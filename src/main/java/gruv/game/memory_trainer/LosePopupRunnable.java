/*
 * Deferred trigger for the game activity's lose popup, so the popup can be posted or delayed
 * instead of shown at once.
 */
package gruv.game.memory_trainer;

/**
 * Calls showLosePopup later, with the flag fixed at construction.
 */
class LosePopupRunnable implements Runnable {

    /**
     * Passed unchanged to showLosePopup, which decides what it does.
     */
    private final boolean replaySound;
    final MainGameActivity activity;

    LosePopupRunnable(final MainGameActivity activity, final boolean replaySound) {
        this.activity = activity;
        this.replaySound = replaySound;
    }

    @Override
    public void run() {
        activity.showLosePopup(replaySound);
    }
}
