/*
 * Builds the toast through ShadowToast.makeText and then sets its view to a TextView with id
 * android.R.id.message and the same text, so code that looks that id up on the toast's view finds
 * the message.
 */
package gruv.game.memory_trainer;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Test-side shadow: gives a toast the TextView with id android.R.id.message that Android gives
 * it, where Robolectric's Toast.makeText gives none.
 */
@Implements(Toast.class)
public class ShadowToastView extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		toast.setView(message);
		return toast;
	}
}
