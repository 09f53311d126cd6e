/*
 * Forwards every click to the level activity's onLevelButtonClick with the clicked view's id, so
 * one listener can serve many buttons.
 */
package gruv.game.memory_trainer;

import android.view.View;

class LevelClickListener
    implements android.view.View.OnClickListener
{
	final LevelSelectorActivity activity;
    public void onClick(View view)
    {
    	activity.onLevelButtonClick(view.getId());
    }
    LevelClickListener(LevelSelectorActivity levelselectoractivity)
    {
    	super();
    	activity = levelselectoractivity;
    	
    }
}
