/*
 * Loads the noise events for one station and night from the noise server and hands them to the
 * noise event fragment. onPreExecute locks the orientation and shows a progress dialog that cannot
 * be cancelled. doInBackground builds the URL from six parameters and parses the answer.
 * onPostExecute dismisses the dialog, notifies the fragment only after a successful load and
 * unlocks the orientation.
 */
package de.ixnorix.beschwerde.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.ixnorix.beschwerde.bean.NoiseEventWrapper;
import de.ixnorix.beschwerde.helper.DF;
import de.ixnorix.beschwerde.helper.HC;
import de.ixnorix.beschwerde.helper.HTTPSClient;
import de.ixnorix.beschwerde.helper.NoiseEventParserWrapper;
import de.ixnorix.beschwerde.view.MainActivity;
import de.ixnorix.beschwerde.view.NoiseEventFragment;
import de.ixnorix.beschwerde.view.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;

/**
 * This {@link AsyncTask} fetches the noiseEvents from the server and notifies the
 * {@link NoiseEventFragment}.
 * 
 */
public class NoiseEventTask extends AsyncTask<Object, Integer, NoiseEventWrapper> {
	private static final String TAG = "NoiseEventTask";
	/**
	 * Filled in order with region, station, the night formatted by DF.SDF_DE, from, to, layer and
	 * HC.chckSum of the night in hexadecimal.
	 */
	private static final String DFLDURL = "https://www.noise-monitor.example/AppEvent.php?R=%s&S=%s&D=%s&V=%s&B=%s&L=%s&P=%s";
	private boolean haveLoaded;
	private final NoiseEventFragment fragment;
    private transient ProgressDialog dialog;
    private final Context context;

	public NoiseEventTask(NoiseEventFragment fragment, Context context) {
		this.fragment = fragment;
        this.context = context;
	}

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        OrientationLocker.lock(context);
        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.noiseEventProgess);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

	@Override
	protected NoiseEventWrapper doInBackground(Object... params) {
		Log.i(TAG, "doInBackground() called");
		// The parameters must come in this order and with these types: Integer region, Integer
		// station, Date night, then from, to and layer as strings; a wrong type throws a
		// ClassCastException.
		Integer region = (Integer) params[0];
		Integer station = (Integer) params[1];
		Date night = (Date) params[2];
		String from = (String) params[3];
		String to = (String) params[4];
		String layer = (String) params[5];
        NoiseEventWrapper ret = null;
		haveLoaded = false;
			String url = String.format(DFLDURL, region, station,
					DF.SDF_DE.format(night), from, to, layer,
					Integer.toHexString(HC.chckSum(night)));
			Log.d(TAG, "Fetching NoiseEvents, url " + url);
			try {
				HTTPSClient client = new HTTPSClient(url, context);
				ret = NoiseEventParserWrapper.parse(client.doRequest()
						.getAnswer());
				Log.d(TAG, "Fetching NoiseEvents, wrapper ");
				// Set only after parsing returned, so on any caught exception the fragment is not
				// notified and ret stays null.
				haveLoaded = true;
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
	protected void onPostExecute(NoiseEventWrapper result) {
		Log.i(TAG, "onPostExecute");
		super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
		// The context must be a MainActivity, otherwise this cast throws.
		if (!((MainActivity) context).isFinishing()) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		if (haveLoaded) {
			fragment.notify(result);
		}
        OrientationLocker.unlock(context);
    }
}
