/*
 * Fetches the text body of one fixed https URL, accepting only a server certificate that chains to
 * the certificate bundled as a raw resource. The constructor builds the SSLContext once. Each
 * doRequest opens a new connection with that context and reads the whole answer into an
 * HTTPSClientResult.
 */
package de.ixnorix.beschwerde.helper;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import de.ixnorix.beschwerde.view.R;

public class HTTPSClient {
	private static final String TAG = "HTTPSClient";
	private final URL url;
	private SSLContext context;
	/**
	 * route must be an https URL: an http URL opens a connection that is not an
	 * HttpsURLConnection, and the cast in doRequest throws. An unparsable route throws
	 * MalformedURLException. Only servers whose certificate is the one the app ships are trusted.
	 */
	public HTTPSClient(String route, Context context) throws IOException, CertificateException,
			NoSuchAlgorithmException, KeyStoreException, KeyManagementException {
		this.url = new URL(route);
		// load(null, null) creates an empty key store, so the bundled certificate becomes its only
		// trust anchor.
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		InputStream cert = context.getResources().openRawResource(R.raw.webservice_cert);
		try {
			trusted.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(cert));
		} finally {
			// The stream is closed even when the certificate cannot be parsed.
			cert.close();
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		this.context = SSLContext.getInstance("TLS");
		this.context.init(null, tmf.getTrustManagers(), null);
	}
	private String getContent(InputStream inputStream) throws IOException {
		BufferedReader r = null;
		// Lines are joined without separators, so a body of "a" and "b" on two lines gives "ab"; a
		// null stream yields the empty string.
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
	public HTTPSClientResult doRequest() throws IOException{
		// An error status of 400 or above makes getInputStream throw IOException instead of
		// returning a body.
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setSSLSocketFactory(context.getSocketFactory());
		InputStream inputStream = connection.getInputStream();
		String answer = getContent(inputStream);
		return new HTTPSClientResult(answer);
	}
	
}
