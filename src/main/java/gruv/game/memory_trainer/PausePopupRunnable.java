/*
 * Queued by schedulePausePopup so the pause popup is built and shown on the UI thread.
 */
package gruv.game.memory_trainer;

class PausePopupRunnable implements Runnable {
    final MainGameActivity activity;
    PausePopupRunnable(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void run() {
        activity.showPausePopup();
    }
}
