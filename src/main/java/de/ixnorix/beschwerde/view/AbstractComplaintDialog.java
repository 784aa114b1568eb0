/*
 * Decides what follows a complaint dialog when it is hosted in MainActivity. Before syncing, the
 * user must accept the consent stored under "optEUDSGVO": a non-cancelable alert asks, yes stores
 * the flag and continues, and no shows the overview. With consent, doSync starts a SyncTask when
 * "optSync" is set, else shows the overview. setFragmentActivity must run first, since it fills
 * activity and application.
 */
package de.ixnorix.beschwerde.view;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.ixnorix.beschwerde.application.ComplaintApplication;
import de.ixnorix.beschwerde.task.SyncTask;

abstract public class AbstractComplaintDialog extends DialogFragment
{
	static protected final String TAG = "AbstractComplaintDialog";

	ComplaintApplication application;
    Activity activity;

    Activity getHostActivity()
	{
		return activity;
	}

	/**
	 * Does nothing when the host is not a MainActivity, because the later steps cast to it.
	 */
	protected void directToOverview()
    {
        if (getHostActivity() instanceof MainActivity)
        {
            if (!application.getPrefBoolean("optEUDSGVO"))
            {
                DialogInterface.OnClickListener listener = getOnClickListener();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(getResources().getText(R.string.dsgvo));
                builder.setMessage(getResources().getText(R.string.optEUDSGVOPrefsDisplay));
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getResources().getString(R.string.yes), listener);
                builder.setNegativeButton(activity.getResources().getString(R.string.no), listener);
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                doSync();
            }
		}
	}

	private void doSync()
	{
		if (application.getPrefBoolean("optSync"))
		{
			// Built without an OverviewFragment; the task's onPostExecute switches to the overview
			// itself.
			SyncTask task = new SyncTask(getHostActivity());
			task.execute();
		}
		else
		{
			((MainActivity)getHostActivity()).showOverviewFragment();
		}
	}

	private DialogInterface.OnClickListener getOnClickListener()
	{
		return new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Other button codes do nothing; the alert sets only these two buttons and cannot
				// be cancelled.
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
					{
                        application.setPrefBoolean("optEUDSGVO", true);
						doSync();
						break;
					}
					case DialogInterface.BUTTON_NEGATIVE:
					{
                        ((MainActivity)getHostActivity()).showOverviewFragment();
                    }
				}
			}
		};
	}

    public void setFragmentActivity(Activity activity)
    {
        this.activity = activity;
        application = (ComplaintApplication)getHostActivity().getApplication();
    }
}
