/*
 * Handles the main-menu button of the game's popup: it dismisses the popup, empties the game
 * layout, hides the game view's own banner, shows the ad view and finishes the game activity.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LoseMainMenuClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    LoseMainMenuClickListener(final MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With a null popup the dismiss is skipped, but the cleanup and finish below still run.
        if (activity.popup != null) {
            activity.popup.dismiss();
        }

        if (CategorieSelectorActivity.getInstance() != null
                && activity.adView != null
                && CategorieSelectorActivity.getInstance().gameView != null) {
            // Layout clearing and ad reveal are skipped unless all three objects exist.
            activity.contentLayout.removeAllViews();
            CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
            activity.adView.setVisibility(View.VISIBLE);
        }

        // Outside the check, so the activity always finishes, even when cleanup was skipped.
        activity.finish();
    }
}
