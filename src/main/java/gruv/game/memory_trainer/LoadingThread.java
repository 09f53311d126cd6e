/*
 * Waits about 1.5 seconds in 100 ms sleeps, then opens CategorieSelectorActivity and finishes the
 * loading activity.
 */
package gruv.game.memory_trainer;

import android.content.Intent;

class LoadingThread extends Thread
{

    final LoadingActivity activity;
	int milliseconds = 0;
    public void run()
    {
        try
        {
            super.run();
            // Fifteen sleeps of 100 ms each; milliseconds counts the requested time, not the time
            // that has actually passed.
            while ( milliseconds < 1500)
            {
            	
            	sleep(100);
            	milliseconds+=100;
            	
            	                
            }
        }
        catch(Exception exception)
        {
        	// The return does not skip the finally block, so an interrupted wait still opens the
        	// category screen, only sooner.
        	System.out.println("EXc="+exception);
            return;
        }
        finally {
        	
        	activity.startActivity(new Intent(activity, CategorieSelectorActivity.class));
            
        	activity.finish();
        }
        
    }

    LoadingThread(LoadingActivity loadingactivity)
    {
        super();
        activity = loadingactivity;
    }
}
