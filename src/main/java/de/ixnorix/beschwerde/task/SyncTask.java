/*
 * Uploads each complaint row that the database reports as not yet sent, one HTTPS request per row,
 * and marks each row whose server answer is accepted. onPreExecute on the UI thread opens two DAOs
 * and runs the query, then either shows a progress dialog or closes everything and cancels.
 * doInBackground walks that same open cursor, builds a separator-joined parameter string per row,
 * Base64-encodes it onto the request URL and sends it. onPostExecute closes the cursor and
 * databases, dismisses the dialog and switches MainActivity to the overview, so the cursor, DAOs
 * and dialog are shared across these steps in AsyncTask order.
 */
package de.ixnorix.beschwerde.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import de.ixnorix.beschwerde.application.ComplaintApplication;
import de.ixnorix.beschwerde.helper.ComplaintDAO;
import de.ixnorix.beschwerde.helper.HTTPSClient;
import de.ixnorix.beschwerde.helper.HTTPSClientResult;
import de.ixnorix.beschwerde.view.MainActivity;
import de.ixnorix.beschwerde.view.OverviewFragment;
import de.ixnorix.beschwerde.view.R;

import java.io.IOException;
import java.io.StringWriter;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Locale;

public class SyncTask extends AsyncTask<String, Integer, String>
{

    private static final String TAG = "SyncTask";

    /**
     * The encoded parameter string is appended directly after this prefix, so the prefix must end
     * with the query parameter name and its equals sign.
     */
    private static final String DFLDURL = "https://www.noise-office.example/BeschApp.php?Par=";
    /**
     * Joins the key=value pairs; the values themselves are appended as they are, without escaping.
     */
    private static final String SEP = "\\@";

    /**
     * Must be a MainActivity for the toasts to appear and for onPostExecute, which casts it
     * unconditionally.
     */
    private final Context context;
    private ComplaintApplication application;

    private transient ProgressDialog dialog;
    /**
     * Opened in onPreExecute and read in doInBackground, so it stays open across both threads
     * until onPostExecute or the empty branch closes it.
     */
    private transient Cursor notSyncedYetCursor;

    /**
     * readDao supplies the cursor, while writeDao, opened with getDatabase(true), marks rows as
     * sent while that cursor is still open.
     */
    private transient ComplaintDAO readDao;
    private ComplaintDAO writeDao;

    /**
     * Null when the one-argument constructor is used; then no refresh callback is made.
     */
    private OverviewFragment overviewFragment;

    public SyncTask(Context context)
    {
        this.context = context;
    }

    public SyncTask(Context context, OverviewFragment overviewFragment)
    {
        this.context = context;
        this.overviewFragment = overviewFragment;
    }

    /**
     * NO_WRAP keeps the output on one line so no line break ends up inside the URL; getBytes uses
     * the platform default charset.
     */
    private String encodeBase64(String input)
    {
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    /**
     * args follows the cursor columns shifted by two, so args[i] is column i + 2. The order sent
     * differs from args order: Mail (args[10], column 12) goes between Ort (args[7]) and BPlz
     * (args[8]), and Reg is not sent raw but looked up from args[16] (column 18) through the
     * application.
     */
    private String createParameterString(String[] args)
    {
        StringWriter sw = new StringWriter();

        sw.append("Reg=").append(Integer.toString(application.getRegionCode(args[16]))).append(SEP);
        sw.append("Lan=").append(getLandCode()).append(SEP);
        sw.append("Conf=").append(args[15]).append(SEP); // Conf
        sw.append("Anr=").append(args[0]).append(SEP); // Anrede
        sw.append("Tit=").append(args[1]).append(SEP); // Titel
        sw.append("VNam=").append(args[2]).append(SEP); // Vorname
        sw.append("Nam=").append(args[3]).append(SEP); // Nachname
        sw.append("Str=").append(args[4]).append(SEP); // Straße
        sw.append("HNr=").append(args[5]).append(SEP); // Hnr
        sw.append("Plz=").append(args[6]).append(SEP); // PLZ
        sw.append("Ort=").append(args[7]).append(SEP); // Ort
        sw.append("Mail=").append(args[10]).append(SEP); // Mail
        sw.append("BPlz=").append(args[8]).append(SEP); // BPLZ
        sw.append("BOrt=").append(args[9]).append(SEP); // BOrt
        sw.append("Airl=").append(args[13]).append(SEP); // LFL
        sw.append("BDat=").append(args[11]).append(SEP); // BD
        sw.append("BTim=").append(args[12]).append(SEP); // BT
        sw.append("Text=").append(args[14]); // Text

        return sw.toString();
    }

    /**
     * Comes from the device default locale, e.g. "de" on a German device, not from the complaint
     * row.
     */
    private String getLandCode()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Returns null after logging when any of the listed exceptions is thrown; the caller treats
     * null as a failed upload of that row.
     */
    private HTTPSClientResult sendParameterString(String parameterString)
    {
        HTTPSClientResult result = null;
        try
        {
            HTTPSClient client = new HTTPSClient(parameterString, context);
            result = client.doRequest();
        }
        catch (IOException e)
        {
            Log.e(TAG, e.toString());
        }
        catch (CertificateException e)
        {
            Log.e(TAG, e.toString());
        }
        catch (NoSuchAlgorithmException e)
        {
            Log.e(TAG, e.toString());
        }
        catch (KeyStoreException e)
        {
            Log.e(TAG, e.toString());
        }
        catch (KeyManagementException e)
        {
            Log.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * Callable from the background thread because the toast is posted to the UI thread; when
     * context is not a MainActivity nothing is shown.
     */
    private void showMessage(final String message)
    {
        if (context instanceof MainActivity)
        {
            ((MainActivity)context).runOnUiThread(new Runnable()
            {
                public void run()
                {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onPreExecute()
    {
        Log.i(TAG, "onPreExecute");
        OrientationLocker.lock(context);

        dialog = new ProgressDialog(context);
        dialog.setTitle(R.string.syncProgess);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Not cancelable, so the user cannot dismiss it while rows are still being sent.
        dialog.setCancelable(false);

        application = (ComplaintApplication)context.getApplicationContext();

        Log.d(TAG, "got ApplicationContext");

        readDao = new ComplaintDAO(context);
        readDao.getDatabase(false);

        writeDao = new ComplaintDAO(context);
        writeDao.getDatabase(true);

        // The row count becomes the dialog maximum; e.g. 3 rows give a bar that reaches 3 after
        // the third publishProgress.
        notSyncedYetCursor = readDao.getListOfUnsyncedComplaints();

        if (notSyncedYetCursor.getCount() > 0)
        {
            dialog.setMax(notSyncedYetCursor.getCount());
            dialog.show();
        }
        else
        {
            Log.d(TAG, "there was nothing to sync, cancel task");
            notSyncedYetCursor.close();
            writeDao.closeDatabase();
            readDao.closeDatabase();
            OrientationLocker.unlock(context);
            // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so the cleanup
            // and the refresh callback are done here instead.
            cancel(false);

            // OK to show this here, no sync required
            if (overviewFragment != null)
            {
                overviewFragment.onRefreshComplete();
            }
        }
    }

    @Override
    protected String doInBackground(String... params)
    {
        Log.d(TAG, "doInBackground");
        String result = null;

        try
        {
            int count = 0;

            notSyncedYetCursor.moveToFirst();
            while (!notSyncedYetCursor.isAfterLast())
            {
                // Column 0 is the row id that setUebermittelt later marks; column 1 is only
                // logged.
                int id = notSyncedYetCursor.getInt(0);
                Log.d(TAG, "syncing id=" + id + ", uebermittelt=" + notSyncedYetCursor.getInt(1));
                String resultString = null;

                String preEncoded = createParameterString(new String[]{
                        notSyncedYetCursor.getString(2),
                        notSyncedYetCursor.getString(3),
                        notSyncedYetCursor.getString(4),
                        notSyncedYetCursor.getString(5),
                        notSyncedYetCursor.getString(6),
                        notSyncedYetCursor.getString(7),
                        notSyncedYetCursor.getString(8),
                        notSyncedYetCursor.getString(9),
                        notSyncedYetCursor.getString(10),
                        notSyncedYetCursor.getString(11),
                        notSyncedYetCursor.getString(12),
                        notSyncedYetCursor.getString(13),
                        notSyncedYetCursor.getString(14),
                        notSyncedYetCursor.getString(15),
                        notSyncedYetCursor.getString(16),
                        notSyncedYetCursor.getString(17),
                        notSyncedYetCursor.getString(18),});
                Log.d(TAG, "not encoded " + preEncoded + " length is " + preEncoded.length());

                // The whole parameter string travels as one Base64 value appended to DFLDURL.
                String parameterString = DFLDURL + encodeBase64(preEncoded);
                Log.d(TAG, "encoded " + parameterString);

                HTTPSClientResult clientResult = sendParameterString(parameterString);
                Log.d(TAG, "result of request was " + clientResult);
                // Only an answer starting with this exact prefix counts as success. A certificate
                // warning leaves the row unsent.
                if (clientResult != null && clientResult.getAnswer().startsWith("BeschApp: OK"))
                {
                    if (clientResult.isCertificateOk())
                    {
                        // Only this branch marks the row; every other outcome leaves it unmarked.
                        writeDao.setUebermittelt(id);
                    }
                    else
                    {
                        showMessage(context.getResources().getString(R.string.certProblem));
                    }
                }
                else
                {
                    // A null result means sendParameterString caught an exception, so there is no
                    // server answer to append.
                    if (clientResult != null)
                    {
                        resultString = context.getResources().getString(R.string.syncProblem) + ": " + clientResult.getAnswer();
                    }
                    else
                    {
                        resultString = context.getResources().getString(R.string.syncProblem);
                    }

                    showMessage(resultString);
                    Log.w(TAG, "result of sync was " + resultString);
                }

                // Counted for failed rows too, so progress still reaches the dialog maximum when
                // uploads fail.
                count++;
                publishProgress(count);
                notSyncedYetCursor.moveToNext();
            }
        }
        catch (Exception e)
        {
            // Any exception ends the loop: rows already marked stay marked and the remaining rows
            // are not attempted.
            Log.e(TAG, e.toString());
            showMessage(context.getResources().getString(R.string.syncProblem));
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result)
    {
        super.onPostExecute(result);
        Log.d(TAG, "onPostExecute");

        // The cursor is closed under the readDao check because both were created together in
        // onPreExecute.
        if (readDao != null)
        {
            notSyncedYetCursor.close();
            readDao.closeDatabase();
        }

        if (writeDao != null)
        {
            writeDao.closeDatabase();
        }

        // The dialog is dismissed only while the host activity is not finishing.
        if (!((MainActivity)context).isFinishing())
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }

        // Without a fragment the overview is still shown through MainActivity below.
        if (overviewFragment != null)
        {
            overviewFragment.onRefreshComplete();
        }
        ((MainActivity)context).showOverviewFragment();

    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        Log.d(TAG, "onProgressUpdate()");
        // values[0] is the number of rows processed so far, posted by publishProgress from
        // doInBackground.
        dialog.setProgress(values[0]);
    }
}
