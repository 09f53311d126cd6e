/*
 * Click handler that only finishes its ConfirmExit activity, without setting exitPending or
 * calling exitApp.
 */
package gruv.game.memory_trainer;

import android.view.View;

class ConfirmExitNoListener
    implements android.view.View.OnClickListener
{

	final ConfirmExit activity;

    ConfirmExitNoListener(ConfirmExit confirmexit)
    {
        super();
        activity = confirmexit;
    }

    public void onClick(View view)
    {
        activity.finish();
    }
}
