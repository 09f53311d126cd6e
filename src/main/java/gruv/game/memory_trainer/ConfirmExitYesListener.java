/*
 * Click handler that sets exitPending on its ConfirmExit activity, asks the
 * CategorieSelectorActivity singleton to exitApp, then finishes the ConfirmExit activity.
 */
package gruv.game.memory_trainer;

import android.view.View;

class ConfirmExitYesListener
    implements android.view.View.OnClickListener
{

	final ConfirmExit activity;

    ConfirmExitYesListener(ConfirmExit confirmexit)
    {
        super();
        activity = confirmexit;
    }

    public void onClick(View view)
    {
        activity.exitPending = true;
        CategorieSelectorActivity.getInstance().exitApp();
        activity.finish();
    }
}
