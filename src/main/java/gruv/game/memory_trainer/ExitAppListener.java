/*
 * Click handler for the category screen's exit button, which relies on the activity's popupWindow
 * field being null whenever no popup is showing.
 */
package gruv.game.memory_trainer;

import android.view.View;

class ExitAppListener implements View.OnClickListener
{
    final CategorieSelectorActivity activity;

    ExitAppListener (CategorieSelectorActivity categorieselectoractivity)
    {
        activity = categorieselectoractivity;
    }

    public void onClick(View view)
    {
    	
        // Exits only when no popup is open; a click while one is showing does nothing.
        if(activity.popupWindow==null){
        	activity.exitApp();
        }
        
        
    }
}
