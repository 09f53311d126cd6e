/*
 * Carries the replaySound flag from scheduleWinPopup to showWinPopup, which must run on the UI
 * thread.
 */
package gruv.game.memory_trainer;

class WinPopupRunnable implements Runnable {
    final MainGameActivity activity;
    private final boolean replaySound;
    WinPopupRunnable(final MainGameActivity activity1, final boolean r) {
        activity = activity1;
        replaySound = r;
    }
    public void run() {
        activity.showWinPopup(replaySound);
    }
}
