/*
 * Leaves the game from the pause popup: closes the popup, empties the layout and finishes the
 * activity.
 */
package gruv.game.memory_trainer;

import android.view.View;

class PauseMainMenuClickListener implements View.OnClickListener {
    final MainGameActivity activity;
    PauseMainMenuClickListener(final MainGameActivity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        // Exit to main menu
        if (activity.popup != null) {
            activity.popup.dismiss();
            activity.popup = null;
        }
        // This releases the shared game view so onCreate or attachViews can add it to a new
        // layout.
        activity.contentLayout.removeAllViews();
        activity.finish();
    }
}
