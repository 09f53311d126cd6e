/*
 * Click handler that closes the category activity's open popup and clears popupWindow; a click
 * when no popup is set does nothing.
 */
package gruv.game.memory_trainer;

import android.view.View;

class DialogDismissListener
    implements android.view.View.OnClickListener
{
	final CategorieSelectorActivity activity;

    DialogDismissListener(CategorieSelectorActivity categorieselectoractivity)
    {
        activity = categorieselectoractivity;
    }

    public void onClick(View view)
    {
    	if(activity.popupWindow!=null){
    		activity.popupWindow.dismiss();
    		activity.popupWindow =null;
    		
       }
    }
}
