package gruv.game.memory_trainer;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * Thread running the game loop
 */
public class GameLoopThread extends Thread {
    static private final String tag = GameLoopThread.class.getSimpleName();
    
    
    /**
     * Becomes true only when run() begins, not when start() is called, so callers can tell whether
     * the loop has actually begun.
     */
    private boolean started = false;
    
    // Surface holder of main game view to perform drawing routines 
    private SurfaceHolder holder;
    
    // Flag to keep / stop the loop
    private boolean running;
    
    // Main game view to perform idle or drawing routines
    private MemoryGameView game;
    
    public GameLoopThread(SurfaceHolder holder, MemoryGameView game) {
        this.holder = holder;
        this.game = game;
        started = false;
    }
    
    public void setRunning(boolean run) {
        running = run;
    }

    
    public boolean isStarted(){
    	return started;   	
    }

    @Override
    public void run() {
    	started = true;
        Canvas c;
        
        Log.d(tag, "Starting game loop");

        while (running) {
        	c = null;
        	try {
        		// The surface stays locked until the finally block, including the sleep below, so
        		// each pass posts at most one frame.
        		c = holder.lockCanvas();
        		// One loop ( transform-all + draw-all ) gets at least 5ms if the game is running,
        		// less if the game is paused
        		synchronized (holder) {
        			// Drawing purpose : perform transformations and game logic
        			long start = System.currentTimeMillis();
        			// running is checked again before each call so a stop requested mid-frame
        			// skips the remaining work.
        			if( running )game.onIdle();
        			if( running )game.onDraw(c);
        			// onIdle() and onDraw() may require less than 5ms, so adding a bit of delay
        			int sleepTime = (int)(5 - ( System.currentTimeMillis() - start));
        			if( sleepTime > 0 ){
        				try {
        					Thread.sleep( sleepTime );
        				} catch (InterruptedException e) {
        				}
        			}
        			// If some problem arises with lag and game looses to much time,
        			// onIdle() is called several times to catch-up to a correct game state
        			int nbLoops = 20;
        			// Each extra onIdle() stands for one missed 5 ms slot, capped at 20 calls.
        			// Example: a 17 ms frame gives sleepTime -12, so three extra calls run (-12,
        			// -7, -2).
        			while( sleepTime < 0 && nbLoops >0 ){
        				if( running )game.onIdle();
        				sleepTime+=5;
        				nbLoops--;
        			}
        		}
        	} finally {
        		// do this in a finally so that if an exception is thrown
        		// we don't leave the Surface in an inconsistent state
        		if (c != null) {
        			holder.unlockCanvasAndPost(c);
        		}
        	}

        }
        Log.d(tag, "Finishing game loop");
        
        
    }
}
