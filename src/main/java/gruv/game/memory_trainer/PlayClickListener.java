/*
 * Resumes play from the pause popup.
 */
package gruv.game.memory_trainer;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    PlayClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        // Close pause popup and resume game
        if (activity.popup != null) {
            activity.popup.dismiss();
            activity.popup = null;
        }
        // restoreState runs after the popup closes, as with the settings Close button.
        CategorieSelectorActivity.getInstance().gameView.restoreState();
    }
}
