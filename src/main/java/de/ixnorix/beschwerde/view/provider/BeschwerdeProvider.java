/*
 * Serves read-only queries over the beschwerde table to content resolvers, so a list view can bind
 * to it. URI_MATCHER recognises exactly one path under the provider's authority. onCreate builds
 * the database helper, and query later opens the database through it. Each query reads from that
 * table and registers the given URI for change notifications. Insert, update and delete throw.
 */
package de.ixnorix.beschwerde.view.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import de.ixnorix.beschwerde.adapter.ComplaintListCursorAdapter;
import de.ixnorix.beschwerde.helper.ComplaintDBHelper;

/**
 * A content provider that allows us to bind the beschwerde table to a list view.
 */
public class BeschwerdeProvider extends ContentProvider {

    /**
     * Together with BASE_PATH this forms CONTENT_URI, and the same pair is registered in the
     * static block, so only that exact URI matches.
     */
    private static final String AUTHORITY = "de.ixnorix.beschwerde.view.provider";

    private static final String BASE_PATH = "beschwerde";

    /**
     * The Constant CONTENT_URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
            + "/" + BASE_PATH);

    /**
     * Match code for CONTENT_URI; any other URI matches as NO_MATCH and is rejected in query.
     */
    private static final int BESCHWERDEN = 1;

    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);
    static {
        URI_MATCHER.addURI(AUTHORITY, BASE_PATH, BESCHWERDEN);
    }

    /**
     * Helper for the complaint database.
     */
    private transient ComplaintDBHelper database;

    @Override
    public int delete(final Uri uri, final String selection,
            final String[] selectionArgs) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    /**
     * No mime type is provided.
     */
    @Override
    public String getType(final Uri uri) {
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        throw new UnsupportedOperationException("not implemented yet");
    }

    @Override
    public boolean onCreate() {
        // query reads the database through this helper, so it relies on onCreate having run first.
        database = new ComplaintDBHelper(getContext());
        return false;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection,
            final String selection, final String[] selectionArgs,
            final String sortOrder) {
        final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("beschwerde");
        // CONTENT_URI maps to BESCHWERDEN and proceeds; a URI with an extra segment such as
        // ".../beschwerde/5" is not registered and throws IllegalArgumentException.
        final int uriType = URI_MATCHER.match(uri);
        switch (uriType) {
        case BESCHWERDEN:
            // nothing to do
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        final SQLiteDatabase sqlDatabase = database.getWritableDatabase();
        // Rows carry the columns in ComplaintListCursorAdapter.FROM, so the adapter finds every
        // column it binds, and are ordered by _id descending, newest id first.
        final Cursor cursor = queryBuilder.query(sqlDatabase,
                ComplaintListCursorAdapter.FROM, null, null, null, null,
                "_id desc");
        // Make sure that potential listeners are getting notified
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values,
            final String selection, final String[] selectionArgs) {
        throw new UnsupportedOperationException("not implemented yet");
    }

}
