package gruv.game.memory_trainer;

/**
 * Calls showLosePopup later, with the flag fixed at construction.
 */
class ResultRunnable implements Runnable {

    private final boolean show;
    final MainGameActivity activity;

    ResultRunnable(final MainGameActivity activity, final boolean show) {
        this.activity = activity;
        this.show = show;
    }

    @Override
    public void run() {
        activity.showLosePopup(show);
    }
}
