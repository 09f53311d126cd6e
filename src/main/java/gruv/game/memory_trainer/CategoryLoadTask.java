/*
 * Shows a loading dialog, has the category activity's setupLayout run on the UI thread, then hides
 * the dialog. onPreExecute fills in and shows the activity's dialog, doInBackground only posts a
 * CategoryLoadRunnable and returns null, and onPostExecute dismisses that same dialog.
 */
package gruv.game.memory_trainer;

import android.app.Dialog;
import android.os.AsyncTask;
import android.widget.TextView;

public class CategoryLoadTask extends AsyncTask
{

	final CategorieSelectorActivity activity;

    protected String loadCategories(Object params[])
    {
        activity.runOnUiThread(new CategoryLoadRunnable(this));
        // The null result reaches finishLoading, which only dismisses the dialog.
        return null;
    }

    protected void finishLoading(String s)
    {
        super.onPostExecute(s);
        activity.dialog.dismiss();
    }

    protected final Object doInBackground(Object params[])
    {
        return loadCategories(params);
    }

    protected final void onPostExecute(Object obj)
    {
        finishLoading((String)obj);
    }

    protected void onPreExecute()
    {
        super.onPreExecute();
        // The dialog lives in the activity, so only the first run inflates custom_dialog and later
        // runs reuse it.
        if(activity.dialog==null){
            activity.dialog = new Dialog(activity.context, R.style.myBackgroundStyle);
            activity.dialog.setContentView(R.layout.custom_dialog);
        }
        activity.dialog.setTitle(activity.getString(R.string.app_name));
        TextView textview = (TextView)activity.dialog.findViewById(R.id.text);
        textview.setText(activity.getString(R.string.loading));
        
        
        activity.dialog.show();
    }

    protected CategoryLoadTask(CategorieSelectorActivity categoryselectoractivity)
    {
        super();
        activity = categoryselectoractivity;
    }
}
