package gruv.game.memory_trainer;

/**
 * Plays the given sound through the selector's sound manager on a worker thread.
 */
class CategoryActionThreadRunnable implements Runnable {
    final CategoryActionRunnable categoryActionRunnable;
    private final int progress;
    CategoryActionThreadRunnable(final CategoryActionRunnable runnable, final int p) {
        categoryActionRunnable = runnable;
        progress = p;
    }
    public void run() {
        CategorieSelectorActivity.getInstance().getSoundManager().play(progress);
    }
}
