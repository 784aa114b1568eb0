/*
 * Loads the measuring stations of one region from the noise server and hands them to the noise
 * event fragment for its station spinner. onPreExecute locks the orientation and shows a progress
 * dialog that cannot be cancelled. doInBackground fetches and parses the list. onPostExecute
 * dismisses the dialog, fills the spinner only after a successful load and unlocks the
 * orientation.
 */
package de.ixnorix.beschwerde.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.ixnorix.beschwerde.bean.Station;
import de.ixnorix.beschwerde.helper.HC;
import de.ixnorix.beschwerde.helper.HTTPSClient;
import de.ixnorix.beschwerde.helper.StationParserWrapper;
import de.ixnorix.beschwerde.view.MainActivity;
import de.ixnorix.beschwerde.view.NoiseEventFragment;
import de.ixnorix.beschwerde.view.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Calendar;

/**
 * This {@link AsyncTask} fetches the stations for the selected region
 * and notifies the {@link NoiseEventFragment}.
 *
 */
public class StationTask extends AsyncTask<Object, Integer, Station[]> {
	private static final String TAG = "StationTask";
	/**
	 * Filled with the region and HC.chckSum of the current time in hexadecimal; unlike the other
	 * tasks no night is chosen, so the checksum uses the moment of the request.
	 */
	private static final String DFLDURL = "https://www.noise-monitor.example/StationsListe.php?T=97&R=%s&P=%s";
	private boolean haveLoaded;
	private final NoiseEventFragment fragment;
    private transient ProgressDialog dialog;
    private final Context context;

	public StationTask(NoiseEventFragment fragment, Context context) {
		this.fragment = fragment;
        this.context = context;
	}

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        OrientationLocker.lock(context);
        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.regionProgess);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

	@Override
	protected Station[] doInBackground(Object... params) {
		Log.i(TAG, "doInBackground() called");
		// params[0] must be the region as an Integer.
		Integer region = (Integer)params[0];
		haveLoaded = false;
        Station[] ret = new Station[0];
		String url = String.format(DFLDURL, region,
				Integer.toHexString(HC.chckSum(Calendar.getInstance().getTime())));
		Log.d(TAG, "Fetching Stations, url " + url);
		try {
			HTTPSClient client = new HTTPSClient(url, context);
			// The parser skips bad records and stops on a read error without throwing, so a
			// successful request sets haveLoaded even if the array is empty.
			ret = StationParserWrapper.parse(client.doRequest()
					.getAnswer());
			haveLoaded = true;
			Log.i(TAG, "Fetching Stations finished, result ");
		} catch (IOException e) {
			Log.w(TAG, e);
		} catch (CertificateException e) {
			Log.w(TAG, e);
		} catch (NoSuchAlgorithmException e) {
			Log.w(TAG, e);
		} catch (KeyStoreException e) {
			Log.w(TAG, e);
		} catch (KeyManagementException e) {
			Log.w(TAG, e);
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Station[] result) {
		Log.i(TAG, "onPostExecute");
		super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
		// Requires a MainActivity as context, otherwise the cast throws.
		if (!((MainActivity) context).isFinishing()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		if (haveLoaded) {
			fragment.notifyStationSpinner(result);
		}
        OrientationLocker.unlock(context);
    }
}
