/*
 * Loads the night flights of one region and night from the noise server and hands them to the
 * night flight fragment. onPreExecute locks the screen orientation and shows a progress dialog
 * that cannot be cancelled. doInBackground builds the request URL and fetches and parses the
 * answer. onPostExecute dismisses the dialog, passes the result to the fragment when a request was
 * made and unlocks the orientation. The last region and night are kept so that an unchanged query
 * is not fetched again by this instance.
 */
package de.ixnorix.beschwerde.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import de.ixnorix.beschwerde.bean.Nightflight;
import de.ixnorix.beschwerde.helper.DF;
import de.ixnorix.beschwerde.helper.HC;
import de.ixnorix.beschwerde.helper.HTTPSClient;
import de.ixnorix.beschwerde.helper.NightflightParserWrapper;
import de.ixnorix.beschwerde.view.MainActivity;
import de.ixnorix.beschwerde.view.NightflightFragment;
import de.ixnorix.beschwerde.view.R;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Date;

/**
 * This {@link AsyncTask} fetches the nightflights from the server and
 * notifies the {@link NightflightFragment}.
 *
 */
public class NightflightTask extends AsyncTask<Object, Integer, Nightflight[]> {
    private static final String TAG = "NightflightTask";
    /**
     * Filled in order with the region, the night formatted by DF.SDF_DE and HC.chckSum of the
     * night in hexadecimal, e.g. a checksum of 255 gives "ff".
     */
    private static final String DFLDURL = "https://www.noise-monitor.example/Mess/StatAirportTag.php?R=%s&D=%s&X=App&P=%s";
    private boolean haveLoaded;
    private final NightflightFragment fragment;
    private transient ProgressDialog dialog;
    private final transient Context context;

    private Date formerNight;
    private Integer formerRegion;

    public NightflightTask(NightflightFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        OrientationLocker.lock(context);
        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.nightflightProgess);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Nightflight[] doInBackground(Object... params) {
        Log.i(TAG, "doInBackground() called");
        Integer region = (Integer) params[0];
        Date night = (Date) params[1];
        Nightflight[] result = new Nightflight[0];
        haveLoaded = false;
        // only reload when region or night changed since the last run
        if (!region.equals(formerRegion) || !night.equals(formerNight)) {
            haveLoaded = true;
            String url = String.format(DFLDURL, region, DF.SDF_DE.format(night), Integer.toHexString(HC.chckSum(night)));
            try {
                HTTPSClient client = new HTTPSClient(url, context);
                result = NightflightParserWrapper.parse(client.doRequest().getAnswer());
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
            // The query is remembered even when the request failed, so this instance does not
            // retry the same region and night, and the fragment then gets the empty array.
            formerRegion = region;
            formerNight = night;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Nightflight[] result) {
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
            fragment.notifyListView(result);
        }
        OrientationLocker.unlock(context);
    }
}
