/*
 * Looks up the German place name for a location through the Google geocoding web service in the
 * background. doInBackground takes the Location as its first parameter and hands it to
 * fetchCityNameUsingGoogleMap. That method builds the request URL with the API key from resources,
 * parses the JSON answer and searches it for a locality or sublocality name. The name found is
 * only logged in onPostExecute, and the fragment and context passed in are just kept in fields.
 */
package de.ixnorix.beschwerde.task;

import android.content.Context;
import android.location.Location;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import de.ixnorix.beschwerde.view.ComplaintMapFragment;
import de.ixnorix.beschwerde.view.R;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This {@link AsyncTask} fetches the city name for a {@link Location} from the Google geocoding API.
 *
 */
public class AdressFetcherTask extends AsyncTask<Object, Integer, String> {
    private static final String TAG = "AdressFetcherTask";
    private final ComplaintMapFragment fragment;
    private final Context context;

    /**
     * One HTTP client is created when the class loads and is shared by every instance of this
     * task.
     */
    private static final AndroidHttpClient ANDROID_HTTP_CLIENT = AndroidHttpClient.newInstance(AdressFetcherTask.class.getName());

    public AdressFetcherTask(ComplaintMapFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    private String fetchCityNameUsingGoogleMap(Location location) {
        String answer = null;
        String xAPIKey = (String)context.getResources().getText(R.string.google_maps_api_key);
        String googleMapUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + location.getLatitude()
                + "," + location.getLongitude() + "&sensor=false&language=de&key=" + xAPIKey;
        // The part from "&key=" on is cut off so the API key is not written to the log.
        Log.d(TAG, "URL without API-Key is " + googleMapUrl.substring(0, googleMapUrl.lastIndexOf("&key=")));
        try {
            HttpGet request = new HttpGet(googleMapUrl);
            // BasicResponseHandler returns the body as text and throws for status codes of 300 and
            // above; that, any JSON error and any missing key land in the catch below, which makes
            // the method return null.
            JSONObject jsonObject = new JSONObject(ANDROID_HTTP_CLIENT.execute(request, new BasicResponseHandler()));
            Log.d(TAG, "Response is " + jsonObject);
            JSONArray resultsArray = (JSONArray) jsonObject.get("results");
            for (int i = 0; i < resultsArray.length(); i++) {
                JSONObject result = resultsArray.getJSONObject(i);
                if (result.has("address_components")) {
                    JSONArray addressArray = result.getJSONArray("address_components");
                    for (int j = 0; j < addressArray.length(); j++) {
                        JSONObject component = addressArray.getJSONObject(j);
                        if  (result.has("types")) {
                            JSONArray variantsArray = component.getJSONArray("types");
                            for (int k = 0; k < variantsArray.length(); k++) {
                                if ("locality".equals(variantsArray.getString(k))) {
                                    if (answer == null) {
                                        // long_name is preferred and short_name is the fallback;
                                        // if the component has neither, answer stays null and the
                                        // search goes on with the next component.
                                        if (component.has("long_name")) {
                                            answer = component.getString("long_name");
                                        } else if (component.has("short_name")) {
                                            answer = component.getString("short_name");
                                        }
                                    }
                                }
                                if ("sublocality".equals(variantsArray.getString(k))) {
                                    if (component.has("long_name")) {
                                        answer = component.getString("long_name");
                                    } else if (component.has("short_name")) {
                                        answer = component.getString("short_name");
                                    }
                                }
                            }
                            // The search stops at the first component, in document order over all
                            // results, that yields a name.
                            if (answer != null) {
                                return answer;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected String doInBackground(Object... params) {
        return fetchCityNameUsingGoogleMap((Location)params[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null) {
            Log.i(TAG, result);
        }
    }
}
