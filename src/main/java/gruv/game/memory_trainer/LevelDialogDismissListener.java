/*
 * Click handler that closes any open popup of the level activity and clears popupWindow; with no
 * popup, the click has no effect.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LevelDialogDismissListener
    implements android.view.View.OnClickListener
{

    final LevelSelectorActivity activity;

    LevelDialogDismissListener(LevelSelectorActivity levelselectoractivity)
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
