/*
 * Plays sound 1 through the category selector's sound manager on whichever thread runs it. Unlike
 * PlaySoundRunnable, it starts no worker thread.
 */
package gruv.game.memory_trainer;

class LoseSoundRunnable implements Runnable {
    final MainGameActivity activity;

    LoseSoundRunnable(final MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Plays sound 1 only when both the selector instance and its sound manager exist;
        // otherwise nothing happens.
        if (CategorieSelectorActivity.getInstance() != null
                && CategorieSelectorActivity.getInstance().getSoundManager() != null
                ) {
            CategorieSelectorActivity.getInstance().getSoundManager().play(1);
        }
    }
}
