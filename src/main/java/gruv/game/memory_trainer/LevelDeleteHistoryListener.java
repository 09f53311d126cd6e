/*
 * Level-screen counterpart of DeleteHistoryListener: it resets history through the
 * LevelSelectorActivity, then dismisses the popup and nulls the field, so a later back press finds
 * no popup.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LevelDeleteHistoryListener
    implements android.view.View.OnClickListener
{

    final LevelSelectorActivity activity;

    LevelDeleteHistoryListener(LevelSelectorActivity levelselectoractivity)
    {
        activity = levelselectoractivity;
    }

    public void onClick(View view)
    {
        // History is reset before the popup check, so it happens even with no popup.
        activity.resetHistory();
        if(activity.popupWindow!=null){
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
    }
}
