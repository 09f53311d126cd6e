/*
 * Closes the settings popup: commits timeScale, which onStopTrackingTouch sets from the SeekBar,
 * to GameConfig, resumes the game view, then dismisses the popup.
 */
package gruv.game.memory_trainer;

import android.view.View;

class CloseSettingsClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    CloseSettingsClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        // Apply the chosen time scale and resume the game
        GameConfig.getInstance().setScale(activity.timeScale);
        CategorieSelectorActivity.getInstance().gameView.restoreState();
        // Clearing popup tells saveGameState and onKeyDown that no popup is open.
        if (activity.popup != null) {
            activity.popup.dismiss();
            activity.popup = null;
        }
    }
}
