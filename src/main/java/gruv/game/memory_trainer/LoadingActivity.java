/*
 * Shows the loading layout, then calls start on a LoadingThread built with this activity; onCreate
 * returns without waiting.
 */
package gruv.game.memory_trainer;

import android.app.Activity;
import android.os.Bundle;

public class LoadingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);

		new LoadingThread(this).start();
    }
}
