/*
 * Queued by scheduleSettingsPopup so the settings popup is built and shown on the UI thread.
 */
package gruv.game.memory_trainer;

class SettingsPopupRunnable implements Runnable {
    final MainGameActivity activity;
    SettingsPopupRunnable(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void run() {
        activity.showSettingsPopup();
    }
}
