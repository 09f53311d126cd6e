/*
 * Click handler that starts an ACTION_VIEW intent for the R.string.url resource of the activity it
 * was given. The system picks the app that handles it.
 */
package gruv.game.memory_trainer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the url string in a browser; both About popups use it.
 */
class VisitSiteListener implements View.OnClickListener {
    final Activity activity;
    VisitSiteListener(final Activity activity1) {
        activity = activity1;
    }
    public void onClick(final View v) {
        // The url is read at click time through the stored activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.url))));
    }
}
