/*
 * Click handler that dismisses the level activity's popup when one is set and nulls popupWindow,
 * so LevelBackListener will allow leaving again.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LevelDialogCloseListener
    implements android.view.View.OnClickListener
{

    final LevelSelectorActivity activity;

    LevelDialogCloseListener(LevelSelectorActivity levelselectoractivity)
    {
        activity = levelselectoractivity;
    }

    public void onClick(View view)
    {
        if(activity.popupWindow!=null){
            activity.popupWindow.dismiss();
            activity.popupWindow = null;
        }
    }
}
