/*
 * Click handler for the category screen's delete-history confirm button; it clears history through
 * the activity, then closes the activity's shared popup.
 */
package gruv.game.memory_trainer;

import android.view.View;

class DeleteHistoryListener
    implements android.view.View.OnClickListener
{
    final CategorieSelectorActivity activity;

    DeleteHistoryListener(CategorieSelectorActivity categorieselectoractivity)
    {
        activity = categorieselectoractivity;
    }

    public void onClick(View view)
    {
    	// History is cleared even when no popup is open.
    	activity.clearHistory();
    	if(activity.popupWindow!=null){
    		activity.popupWindow.dismiss();
    		// Nulling the field matters: ExitAppListener and the back key read a null popupWindow
    		// as "no popup open".
    		activity.popupWindow =null;
    		
       }
    }
}
