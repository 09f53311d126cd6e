/*
 * Restarts the current level from the pause popup once the popup is closed.
 */
package gruv.game.memory_trainer;

import android.view.View;

class PauseRepeatClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    PauseRepeatClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        // Restart level
        if (activity.popup != null) {
            activity.popup.dismiss();
            activity.popup = null;
        }
        // Unlike Play, restoreState is not called here; restartLevel alone handles the restart.
        CategorieSelectorActivity.getInstance().gameView.restartLevel();
    }
}
