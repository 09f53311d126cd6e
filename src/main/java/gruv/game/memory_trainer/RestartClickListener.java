package gruv.game.memory_trainer;

import android.view.View;

class RestartClickListener implements View.OnClickListener {
    final MainGameActivity activity;

    RestartClickListener(final MainGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        // The popup is dismissed even when the game cannot be stopped below.
        if (activity.popup != null) {
            activity.popup.dismiss();
        }

        // stop the running game and show the ad again
        if (CategorieSelectorActivity.getInstance() != null
                && activity.adView != null
                && CategorieSelectorActivity.getInstance().gameView != null) {
            // Stopping, clearing the flag and showing the ad run only if the selector instance, ad
            // view and game view are all non-null; otherwise none of them run.
            CategorieSelectorActivity.getInstance().gameView.stopGameThread();
            CategorieSelectorActivity.getInstance().gameView.interstitialAd = false;
            activity.adView.setVisibility(View.VISIBLE);
        }
    }
}
