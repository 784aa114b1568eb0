package de.ixnorix.beschwerde.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HTTPSClient {
	private static final String TAG = "HTTPSClient";
	private final URL url;
	private SSLContext context;
	/**
	 * route must be an https URL: an http URL opens a connection that is not an
	 * HttpsURLConnection, and the cast in doRequest throws. An unparsable route throws
	 * MalformedURLException.
	 */
	public HTTPSClient(String route, Context context) throws MalformedURLException {
		this.url = new URL(route);
	}
	/**
	 * Line breaks are dropped, so "a\nb" becomes "ab". A null stream gives "". Bytes are decoded
	 * with the platform default charset.
	 */
	private String getContent(InputStream inputStream) throws IOException {
		BufferedReader r = null;
		String content = "";
		if (inputStream != null) {
			try {
				r = new BufferedReader(new InputStreamReader(inputStream));
			    for (String line = r.readLine(); line != null; line = r.readLine()) {
			    	content = content + line;
			    }
			} finally {
			    if (r != null) {
			        r.close();
			    }
			}
		}

		return content;
	}
	/**
	 * An HTTP error status or a failed TLS handshake surfaces as an IOException from
	 * getInputStream.
	 */
	public HTTPSClientResult doRequest() throws IOException{
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		InputStream inputStream = connection.getInputStream();
		String answer = getContent(inputStream);
		HTTPSClientResult res = new HTTPSClientResult(answer);

		return res;
	}
	
}
