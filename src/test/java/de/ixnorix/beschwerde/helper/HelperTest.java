/*
 * Three tests. The first feeds the parser wrappers semicolon-separated rows of comma-separated
 * fields. The second covers ComplaintDAO and BeschwerdeProvider working on the same database: it
 * stores, checks, marks and deletes complaints. The third opens TLS sockets through
 * MySSLSocketFactory to the local web service on port 443, once with a key store holding the
 * service's certificate and once with an empty store.
 */
package de.ixnorix.beschwerde.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import de.ixnorix.beschwerde.bean.Nightflight;
import de.ixnorix.beschwerde.bean.NoiseEvent;
import de.ixnorix.beschwerde.bean.NoiseEventWrapper;
import de.ixnorix.beschwerde.bean.Station;
import de.ixnorix.beschwerde.view.R;
import de.ixnorix.beschwerde.view.provider.BeschwerdeProvider;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J13 parser wrappers and TLS sockets, J8/J9 the complaint store and its provider.
 */
@RunWith(RobolectricTestRunner.class)
public class HelperTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wrappersDropTheHeaderAndSkipShortRows() {
        // Twelve fields follow the date, so a full row has thirteen values, the same count as the
        // header.
        String flight = "22:05,LH,DE,dep,FRA,PEK,DLH720,D-AIXA,A359,S6,18,KN";
        // The header row is dropped, and the 02.02.2020 row has only three fields and is skipped,
        // leaving the two full rows, 01.02 and 03.02.
        Nightflight[] flights = NightflightParserWrapper.parse(
                "Datum,Zeit,Airline,Land,an/ab,von,nach,Rufzeichen,Kennzeichen,Typ,Klasse,Bahn,Bemerkung;"
                + "01.02.2020," + flight + ";02.02.2020,22:40,DE;03.02.2020," + flight);
        assertEquals(2, flights.length);
        assertEquals("01.02.2020", flights[0].getEventDate());
        assertEquals("KN", flights[0].getRemark());
        assertEquals("03.02.2020", flights[1].getEventDate());

        // Station 102 has only two fields and is skipped, so the result holds 101 and 103. Its
        // toString gives the name.
        Station[] stations = StationParserWrapper.parse(
                "Nr,Name,Breite,Laenge;101,Offenbach,50.09,8.74;102,Raunheim;103,Mörfelden,49.97,8.56");
        assertEquals(2, stations.length);
        assertEquals("101", stations[0].getNumber());
        assertEquals("Mörfelden", stations[1].toString());

        // Each eight-field row starts a night, and the short rows after it are that night's
        // events. x,y is too short and is dropped. Events from both nights end up in one array,
        // each carrying the date of its night row.
        NoiseEventWrapper night = NoiseEventParserWrapper.parse(
                "1,101,Offenbach,01.02.2020,22:00,06:00,2,Zwei Ereignisse;22:06:10, 71.4,3;x,y;"
                + "1,101,Offenbach,02.02.2020,22:00,06:00,1,'';00:13:20,74.2,4");
        NoiseEvent[] events = night.getEvents();
        assertEquals(2, events.length);
        assertEquals("01.02.2020", events[0].getDate());
        assertEquals("02.02.2020", events[1].getDate());
        // The constructor's (number, date, time, dba) hold time, date, dB and level.
        assertEquals("74.2", events[1].getTime());
        // The expected message is the eighth field of the first night row.
        assertEquals("Zwei Ereignisse", night.getMessage());
        assertNull(night.getErrorMessage());

        // An answer starting AppEvents: NOK becomes an error text made of Err=, the code and the
        // reason, with an empty, non-null events array.
        NoiseEventWrapper failed = NoiseEventParserWrapper.parse("AppEvents: NOK,2,Station unbekannt");
        assertEquals("Err=2, Station unbekannt", failed.getErrorMessage());
        assertEquals(0, failed.getEvents().length);
    }

    @Test
    public void daoStoresChecksMarksAndDeletesAndTheProviderListsNewestFirst() {
        // The DAO and the provider are expected to share one database; texts() below reads through
        // the provider what this DAO wrote.
        ComplaintDAO dao = new ComplaintDAO(app);
        assertTrue(save(dao, "01.02.2020", "22:05", "first"));
        assertTrue(save(dao, "01.02.2020", "22:06", "second"));
        // A complaint counts as existing only when both date and time match. The same time on
        // another day, or another time on the same day, is not found.
        assertTrue(dao.doesComplaintExist("01.02.2020", "22:05"));
        assertFalse(dao.doesComplaintExist("01.02.2020", "22:07"));
        assertFalse(dao.doesComplaintExist("02.02.2020", "22:05"));

        // Both new complaints start out unsent.
        Cursor unsent = dao.getListOfUnsyncedComplaints();
        assertEquals(2, unsent.getCount());
        unsent.moveToFirst();
        int firstId = unsent.getInt(unsent.getColumnIndexOrThrow(DAOConstants.C_ID));
        unsent.close();
        // Marking the first unsent row as sent takes it off the unsent list, leaving one.
        dao.setUebermittelt(firstId);
        unsent = dao.getListOfUnsyncedComplaints();
        assertEquals(1, unsent.getCount());
        unsent.close();
        // Closed before the provider queries, which open the database on their own.
        dao.closeDatabase();

        // The provider lists complaints whether or not they were sent, newest first, so second
        // comes before first.
        assertArrayEquals(new String[] {"second", "first"}, texts());
        // firstId belongs to first, the row that was just marked sent, so only second is left
        // after the delete.
        dao.deleteComplaint(firstId);
        assertArrayEquals(new String[] {"second"}, texts());
        Uri other = Uri.withAppendedPath(BeschwerdeProvider.CONTENT_URI, "1");
        // A content URI with an id appended does not match the provider, and the query throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> app.getContentResolver().query(other, null, null, null, null));
    }

    @Test
    public void socketsShakeHandsOnlyWithAServerTheStoreTrusts() throws Exception {
        standin.WebServices.start();
        // A fresh key store that holds only the webservice_cert resource, so that is the only
        // certificate this factory accepts.
        KeyStore trusting = KeyStore.getInstance(KeyStore.getDefaultType());
        trusting.load(null);
        Certificate cert = CertificateFactory.getInstance("X.509")
                .generateCertificate(app.getResources().openRawResource(R.raw.webservice_cert));
        trusting.setCertificateEntry("webservice", cert);
        MySSLSocketFactory factory = new MySSLSocketFactory(trusting);

        // The socket is created unconnected, connected with a 5000 ms timeout, and then
        // handshaken. The server's first certificate is expected to be the trusted one.
        try (SSLSocket socket = (SSLSocket) factory.createSocket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 5000);
            socket.startHandshake();
            assertEquals(cert, socket.getSession().getPeerCertificates()[0]);
        }
        // Layers TLS over an already connected plain socket. autoClose true makes closing the
        // layered socket close the plain one too.
        try (Socket plain = new Socket("127.0.0.1", 443);
                SSLSocket layered = (SSLSocket) factory.createSocket(plain, "127.0.0.1", 443, true)) {
            layered.startHandshake();
            assertEquals(cert, layered.getSession().getPeerCertificates()[0]);
        }

        // With an empty store the factory trusts nothing, so the same server's handshake is
        // expected to fail with SSLHandshakeException.
        KeyStore empty = KeyStore.getInstance(KeyStore.getDefaultType());
        empty.load(null);
        try (SSLSocket socket = (SSLSocket) new MySSLSocketFactory(empty).createSocket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", 443), 5000);
            assertThrows(SSLHandshakeException.class, socket::startHandshake);
        }
    }

    /**
     * Only date, time and text vary between calls; every other field is fixed. Returns whatever
     * saveValuesToDatabase reports.
     */
    private static boolean save(ComplaintDAO dao, String datum, String zeit, String text) {
        return dao.saveValuesToDatabase("Frau", "", "Erika", "Muster", "Hauptstr.", "1", "60311", "Frankfurt",
                "60311", "Frankfurt", "e@example.org", datum, zeit, "LH", text, 0, "Frankfurt");
    }

    /**
     * Reads the text column of each row in the provider's order, using the cursor position as the
     * array index.
     */
    private String[] texts() {
        try (Cursor cursor = app.getContentResolver().query(BeschwerdeProvider.CONTENT_URI, null, null, null, null)) {
            String[] texts = new String[cursor.getCount()];
            while (cursor.moveToNext()) {
                texts[cursor.getPosition()] = cursor.getString(cursor.getColumnIndexOrThrow(DAOConstants.C_TEXT));
            }
            return texts;
        }
    }
}
