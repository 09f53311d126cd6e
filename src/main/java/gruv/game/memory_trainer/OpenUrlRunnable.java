/*
 * Queued by scheduleOpenUrl so openUrl, which starts the browser, runs on the UI thread.
 */
package gruv.game.memory_trainer;

class OpenUrlRunnable implements Runnable {
    final MainGameActivity activity;
    OpenUrlRunnable(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void run() {
        activity.openUrl();
    }
}
