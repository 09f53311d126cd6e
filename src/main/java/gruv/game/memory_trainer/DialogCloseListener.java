/*
 * Click handler that dismisses the category activity's popup if one is open and nulls the field,
 * so later clicks and checks see no popup.
 */
package gruv.game.memory_trainer;

import android.view.View;

class DialogCloseListener
    implements android.view.View.OnClickListener
{
	final CategorieSelectorActivity activity;

    DialogCloseListener(CategorieSelectorActivity categorieselectoractivity)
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
