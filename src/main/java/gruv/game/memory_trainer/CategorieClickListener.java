/*
 * Forwards each click to the selector activity as the clicked view's id; the activity decides what
 * that id selects.
 */
package gruv.game.memory_trainer;

import android.view.View;

class CategorieClickListener implements View.OnClickListener {
	final CategorieSelectorActivity activity;
	
	CategorieClickListener(final CategorieSelectorActivity selectorActivity){
		activity = selectorActivity;
	}
	public void onClick(final View v){
		activity.handleCategoryClick(v.getId());
	}
}
