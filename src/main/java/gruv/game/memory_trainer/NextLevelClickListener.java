/*
 * Handles Next Level on the win popup: dismisses it, sets the result code and shows the banner,
 * advances the level, rebuilds and prepares it, then may show an ad.
 */
package gruv.game.memory_trainer;

import android.view.View;

class NextLevelClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    NextLevelClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        if (activity.popup != null) {
            activity.popup.dismiss();
        }
        // The result code and banner reset need the selector, its game view and adView; the level
        // advances even without them.
        if (CategorieSelectorActivity.getInstance() != null && activity.adView != null) {
            if (CategorieSelectorActivity.getInstance().gameView != null) {
                CategorieSelectorActivity.getInstance().gameView.resultCode = 2;
                CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
                activity.adView.setVisibility(View.VISIBLE);
            }
        }
        // The level is advanced first. resetAndPrepareLevel ends in prepareLevel, so preparation
        // happens after the advance.
        activity.advanceLevel();
        activity.resetAndPrepareLevel();
        // maybeShowAd comes last, once the next level is prepared.
        CategorieSelectorActivity.getInstance().gameView.maybeShowAd();
    }
}
