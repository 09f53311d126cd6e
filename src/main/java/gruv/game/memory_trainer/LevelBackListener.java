/*
 * Click handler that finishes the level activity only when no popup is open; while a popup is
 * showing, the click is ignored.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LevelBackListener
    implements android.view.View.OnClickListener
{

    final LevelSelectorActivity activity;

    LevelBackListener(LevelSelectorActivity levelselectoractivity)
    {
        activity = levelselectoractivity;
    }

    public void onClick(View view)
    {
        if(activity.popupWindow==null){
            activity.finish();
        }
    }
}
