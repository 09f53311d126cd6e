/*
 * Shows the shared loading dialog titled with the chosen level, posts startMainGame to the UI
 * thread through LevelStartRunnable, and dismisses the dialog in onPostExecute. doInBackground
 * itself does no work beyond that post and returns null.
 */
package gruv.game.memory_trainer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

public class LevelStartTask extends AsyncTask
{

    final LevelSelectorActivity activity;

    protected String startLevel(Object params[])
    {
        activity.runOnUiThread(new LevelStartRunnable(this));
        return null;
    }

    protected void finishStart(String s)
    {
        super.onPostExecute(s);
        activity.dialog.dismiss();
    }

    protected final Object doInBackground(Object params[])
    {
        return startLevel(params);
    }

    protected final void onPostExecute(Object obj)
    {
        finishStart((String)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        if(activity.dialog==null){
            activity.dialog = new Dialog(activity.context, R.style.myBackgroundStyle);
            activity.dialog.setContentView(R.layout.custom_dialog);
        }
        // Unlike the load tasks, the title comes from getLevelTitle instead of the app name, so a
        // reused dialog picks up the current level.
        activity.dialog.setTitle(activity.getLevelTitle());
        TextView textview = (TextView)activity.dialog.findViewById(R.id.text);
        textview.setText(activity.getString(R.string.loading));
        activity.dialog.show();
    }

    protected LevelStartTask(LevelSelectorActivity levelselectoractivity)
    {
        super();
        activity = levelselectoractivity;
    }
}
