/*
 * Runnable that calls initLevels on its LevelLoadTask's activity; the task posts it to the UI
 * thread.
 */
package gruv.game.memory_trainer;

class LevelLoadRunnable
    implements Runnable
{

    final LevelLoadTask task;

    public void run()
    {
        task.activity.initLevels();
    }

    LevelLoadRunnable(LevelLoadTask leveltask)
    {
        super();
        task = leveltask;
    }
}
