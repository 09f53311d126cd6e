/*
 * Handles Repeat on the win popup: records the pass, dismisses the popup, restarts the level,
 * shows the banner, then may show an ad.
 */
package gruv.game.memory_trainer;

import android.view.View;

class WinRepeatClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    WinRepeatClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        activity.markLevelPassed();
        if (activity.popup != null) {
            activity.popup.dismiss();
        }
        // The restart and banner reset need the selector, its game view and adView; maybeShowAd
        // below needs only the first two.
        if (CategorieSelectorActivity.getInstance() != null && activity.adView != null) {
            if (CategorieSelectorActivity.getInstance().gameView != null) {
                CategorieSelectorActivity.getInstance().gameView.restartLevel();
                CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
                activity.adView.setVisibility(View.VISIBLE);
            }
        }
        if (CategorieSelectorActivity.getInstance() != null && CategorieSelectorActivity.getInstance().gameView != null) {
            CategorieSelectorActivity.getInstance().gameView.maybeShowAd();
        }
    }
}
