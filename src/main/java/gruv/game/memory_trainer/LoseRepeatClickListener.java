/*
 * Handles the repeat button of the game's popup. The activity stays open: the category selector's
 * shared game view restarts the level in place, its own banner is switched off and the ad view is
 * shown.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LoseRepeatClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    LoseRepeatClickListener(final MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The popup is dismissed even when the level cannot be restarted below.
        if (activity.popup != null) {
            activity.popup.dismiss();
        }

        // restart the level and show the ad again
        if (CategorieSelectorActivity.getInstance() != null
                && activity.adView != null
                && CategorieSelectorActivity.getInstance().gameView != null) {
            // Restarting, clearing the flag and showing the ad run only if the selector instance, ad
            // view and game view are all non-null; otherwise none of them run.
            CategorieSelectorActivity.getInstance().gameView.restartLevel();
            // While this flag is true, a tap near the view's bottom edge opens the site and plays
            // a sound, as the banner test in GameSettingsAdsTest shows. Clearing it hands that
            // area back to the ad view made visible next.
            CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
            activity.adView.setVisibility(View.VISIBLE);
        }
    }
}
