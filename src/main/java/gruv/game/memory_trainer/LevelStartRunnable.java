/*
 * Runnable that LevelStartTask posts to the UI thread; it calls startMainGame on the task's level
 * activity.
 */
package gruv.game.memory_trainer;

class LevelStartRunnable
    implements Runnable
{

    final LevelStartTask task;

    public void run()
    {
        task.activity.startMainGame();
    }

    LevelStartRunnable(LevelStartTask levelstarttask)
    {
        super();
        task = levelstarttask;
    }
}
