/*
 * Asks whether to leave the game, sizing its text and buttons from values
 * CategorieSelectorActivity.setupLayout stored in GameConfig. onResume closes this screen when the
 * menu activity or its game view is gone, or when exitPending is set.
 */
package gruv.game.memory_trainer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmExit extends Activity {

	/**
	 * Reset in onCreate and checked in onResume to decide whether to finish.
	 */
	boolean exitPending = false;
	
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_exit);   
        // Text is 0.45 of the menu's measured size, e.g. 40 becomes 18.
        float cTextSize = GameConfig.getInstance().getTextSize() * 0.45f;
		TextView confirmExitInfo = (TextView)findViewById(R.id.confirmExitInfo1);
	    confirmExitInfo.setTextSize(cTextSize);
	    
		TextView confirmExitInfo2 = (TextView)findViewById(R.id.confirmExitInfo2);
		confirmExitInfo2.setTextSize(cTextSize);
		
        Button yesButton = (Button) findViewById(R.id.yesButton);
        Button noButton = (Button) findViewById(R.id.noButton);
        float sizeF = 0.4f;
        // Each button is 40% of the stored screen width, e.g. 432 pixels on a 1080-wide display.
        yesButton.setWidth((int) (GameConfig.screenWidth * sizeF));
        yesButton.setTextSize(GameConfig.getInstance().getTextSize() * 0.45f);
        OnClickListener yesListener = new ConfirmExitYesListener(this);  
        yesButton.setOnClickListener(yesListener);          
        noButton.setWidth((int) (GameConfig.screenWidth * sizeF));
        noButton.setTextSize(GameConfig.getInstance().getTextSize() * 0.45f);
        OnClickListener noListener = new ConfirmExitNoListener(this);
        noButton.setOnClickListener(noListener);              
        exitPending = false;
    }
    
	@Override
	public void onResume() {
		CategorieSelectorActivity instance = CategorieSelectorActivity.getInstance();
		if(instance != null && instance.gameView != null) {
			if(exitPending) {
				finish();
			}
			super.onResume();
		} else {
			finish();
			super.onResume();
		}
	}

}
