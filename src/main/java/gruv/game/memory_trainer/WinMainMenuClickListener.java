/*
 * Handles Main Menu on the win popup: records the pass, dismisses the popup, empties the layout
 * and shows the banner, finishes the activity, then may show an ad.
 */
package gruv.game.memory_trainer;

import android.view.View;

class WinMainMenuClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    WinMainMenuClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        activity.markLevelPassed();
        if (activity.popup != null) {
            activity.popup.dismiss();
        }
        // The layout is emptied only when the selector, its game view and adView all exist; finish
        // runs either way.
        if (CategorieSelectorActivity.getInstance() != null && activity.adView != null) {
            if (CategorieSelectorActivity.getInstance().gameView != null) {
                activity.contentLayout.removeAllViews();
                CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
                activity.adView.setVisibility(View.VISIBLE);
            }
        }
        activity.finish();
        // finish only requests closing, so maybeShowAd still runs in this same click.
        if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameView != null) {
            CategorieSelectorActivity.getInstance().gameView.maybeShowAd();
        }
    }
}
