/*
 * Shows the level activity's loading dialog, has initLevels run on the UI thread, then dismisses
 * the dialog. onPreExecute builds the dialog only when the activity has none and then retitles it;
 * doInBackground only posts LevelLoadRunnable and returns null; onPostExecute dismisses the shared
 * dialog.
 */
package gruv.game.memory_trainer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

public class LevelLoadTask extends AsyncTask
{

    final LevelSelectorActivity activity;

    protected String loadLevels(Object params[])
    {
        activity.runOnUiThread(new LevelLoadRunnable(this));
        return null;
    }

    protected void finishLoading(String s)
    {
        super.onPostExecute(s);
        activity.dialog.dismiss();
    }

    protected final Object doInBackground(Object params[])
    {
        return loadLevels(params);
    }

    protected final void onPostExecute(Object obj)
    {
        finishLoading((String)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // Reusing the activity's dialog means custom_dialog is inflated only once across all runs.
        if(activity.dialog==null){
            activity.dialog = new Dialog(activity.context, R.style.myBackgroundStyle);
            activity.dialog.setContentView(R.layout.custom_dialog);
        }
        activity.dialog.setTitle(activity.getString(R.string.app_name));
        TextView textview = (TextView)activity.dialog.findViewById(R.id.text);
        textview.setText(activity.getString(R.string.loading));
        activity.dialog.show();
    }

    protected LevelLoadTask(LevelSelectorActivity levelselectoractivity)
    {
        super();
        activity = levelselectoractivity;
    }
}
