/*
 * Apache SSLSocketFactory subclass whose socket creation goes through its own TLS SSLContext,
 * built from a trust manager over the given key store.
 */
package de.ixnorix.beschwerde.helper;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class MySSLSocketFactory extends SSLSocketFactory {
/**
 * Initialised before the constructor body runs; getInstance may throw NoSuchAlgorithmException,
 * which is one reason the constructor declares it.
 */
SSLContext sslContext = SSLContext.getInstance("TLS");

public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
    super(truststore);

    // trust the given store, or the system defaults when it is null
    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    tmf.init(truststore);

    sslContext.init(null, tmf.getTrustManagers(), null);
}

/**
 * Both overrides hand out sockets from sslContext rather than from the parent factory built by
 * super(truststore).
 */
@Override
public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
    return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
}

@Override
public Socket createSocket() throws IOException {
    return sslContext.getSocketFactory().createSocket();
}
}
