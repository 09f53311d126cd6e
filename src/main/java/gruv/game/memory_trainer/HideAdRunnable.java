/*
 * Run on the UI thread by scheduleHideAd, which the win and lose popups call, to hide the banner.
 */
package gruv.game.memory_trainer;

import android.view.View;

class HideAdRunnable implements Runnable {
    final MainGameActivity activity;
    HideAdRunnable(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void run() {
        // Acts only while bannerVisible is set; a null selector or adView skips it.
        if (CategorieSelectorActivity.getInstance() != null && activity.adView != null && CategorieSelectorActivity.getInstance().gameView.bannerVisible) {
            activity.adView.setVisibility(View.GONE);
        }
    }
}
