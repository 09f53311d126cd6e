package gruv.game.memory_trainer;

/**
 * Posted to the UI thread, but the sound plays on a new thread so the UI is not blocked.
 */
class CategoryActionRunnable implements Runnable {
    final MainGameActivity activity;
    private final int progress;
    CategoryActionRunnable(final MainGameActivity activity1, final int p) {
        activity = activity1;
        progress = p;
    }
    public void run() {
        new Thread(new CategoryActionThreadRunnable(this, progress)).start();
    }
}
