/*
 * Runnable that calls setupLayout on the activity of its CategoryLoadTask; the task passes it to
 * runOnUiThread.
 */
package gruv.game.memory_trainer;

class CategoryLoadRunnable
    implements Runnable
{

    public void run()
    {
    	task.activity.setupLayout();
    }

    CategoryLoadRunnable(CategoryLoadTask categoryloadtask)
    {
    	super();
    	task = categoryloadtask;
    }
    
	final CategoryLoadTask task;
}
