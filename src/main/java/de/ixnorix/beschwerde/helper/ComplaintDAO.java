/*
 * Stores complaints in one SQLite table and reads them back, using ComplaintDBHelper for
 * connections. Inserts, deletes and the existence check each open a connection and close it before
 * returning. getDatabase keeps one shared connection that getListOfUnsyncedComplaints and
 * setUebermittelt use and closeDatabase ends. A row starts with uebermittelt 0, appears in the
 * unsynced cursor, and leaves it once setUebermittelt sets it to 1.
 */
package de.ixnorix.beschwerde.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Date;

public class ComplaintDAO implements DAOConstants {
	private static final String TAG = "ComplaintDAO";

	private static final String[] COMPLAINT_COLUMNS = {
        C_DATUM, C_ZEIT };

	/**
	 * Every column except erstelltam; the cursor returns them in this order.
	 */
	private static final String[] UNSYNCED_COLUMNS = {C_ID, C_UEBERMITTELT, C_ANREDE, C_TITEL, C_VORNAME, C_NAME, C_STRASSE, C_HAUSNUMMER, C_PLZ, C_ORT, C_SPLZ, C_SORT, C_EMAILADR, C_DATUM, C_ZEIT, C_GESELLSCHAFT, C_TEXT, C_EMAILVERS, C_AIRPORT} ;

	private Context context;
    private transient final ComplaintDBHelper dbHelper;
    /**
     * Shared connection opened lazily by getDatabase, apart from the connections the other methods
     * open and close themselves.
     */
    private transient SQLiteDatabase database;

    public ComplaintDAO(Context context) {
    	this.context = context;
    	dbHelper = new ComplaintDBHelper(context);
    }
    public void closeDatabase() {
    	if (database != null) {
	        database.close();
	        Log.i(TAG, "closed database");
    	}
    }
    public void deleteComplaint(long whichId) {
	    SQLiteDatabase db = null;
	    try {
	        db = dbHelper.getWritableDatabase();
	        final String whereClause = C_ID + "=?";
	        final String[] whereArgs = new String[] { String.valueOf(whichId) };
	        // A failing delete is only logged, so callers cannot tell it from success; an id with
	        // no row deletes nothing.
	        db.delete(TABLE, whereClause, whereArgs);
	        Log.i(TAG, "delete() successfully completed");
	    } catch (SQLException e) {
	        Log.e(TAG, e.toString());
	    } finally {
	        if (db != null) {
	            db.close();
	        }
		}
    }
    public boolean doesComplaintExist(String datum, String time) {
    	boolean result = false;
	    SQLiteDatabase db = null;
	    Cursor cursor = null;
	    try {
	        db = dbHelper.getReadableDatabase();
	        // Both values must equal the stored strings exactly, so they need the same date and
	        // time format used when saving.
	        final String selection = C_DATUM + "=? and "+ C_ZEIT + "=?";
	        final String[] selectionArgs = new String[] { datum,  time};
	        cursor = db.query(TABLE, COMPLAINT_COLUMNS, 
	                selection, selectionArgs, null, null, null);
	        int anzahl = cursor.getCount();
	        if(anzahl!=0) {
	        	result = true;
	        }
	    } catch (SQLException e) {
	        Log.e(TAG, e.toString());
	        // Unlike delete and insert, the error reaches the caller.
	        throw e;
	    } finally {
	        if (cursor != null) {
	            cursor.close();
	        }
	        if (db != null) {
	            db.close();
	        }
		}
	    return result;
    }
    public Context getContext() {
        return context;
    }
    public SQLiteDatabase getDatabase(boolean writable) {
        // Opens only when nothing is open yet or the last connection was closed; an already open
        // connection is returned whatever the writable flag says.
        if (database == null || !database.isOpen()) {
        	if(writable){
        		database = dbHelper.getWritableDatabase();        		
        	} else {
        		database = dbHelper.getReadableDatabase();
        	}
			
            Log.i(TAG, "opened database successfully");
        }
        return database;
    }

	public Cursor getListOfUnsyncedComplaints() {
    	// The caller must close the cursor and must finish reading it before closeDatabase closes
    	// the shared connection.
    	return getDatabase(false).query(TABLE, UNSYNCED_COLUMNS, C_UEBERMITTELT + "=0", null, null, null, null);
	}

	public boolean saveValuesToDatabase(String anrede, String titel,
			String vorname, String name, String strasse, String hausnummer,
			String plz, String ort, String splz, String sort,
			String emailadresse, String datum, String zeit,
			String gesellschaft, String text, int emailvers, String airport) {

	    SQLiteDatabase db = null;
	    try {
	        db = dbHelper.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put(C_ANREDE, anrede);
	        values.put(C_TITEL, titel);
	        values.put(C_VORNAME, vorname);
	        values.put(C_NAME, name);
	        values.put(C_STRASSE, strasse);
	        values.put(C_HAUSNUMMER, hausnummer);
	        values.put(C_PLZ, plz);
	        values.put(C_ORT, ort);
	        values.put(C_SPLZ, splz);
	        values.put(C_SORT, sort);
	        values.put(C_EMAILADR, emailadresse);
	        values.put(C_DATUM, datum);
	        values.put(C_ZEIT, zeit);
	        values.put(C_GESELLSCHAFT, gesellschaft);
	        values.put(C_TEXT, text);
	        values.put(C_EMAILVERS, emailvers);
	        // Creation time in epoch milliseconds; _id is left out so SQLite assigns it, and
	        // uebermittelt keeps its default 0.
	        values.put(C_ERSTELLTAM, (new Date()).getTime());
	        values.put(C_AIRPORT, airport);
	        // A failed insert throws SQLException here and becomes a false return.
	        db.insertOrThrow(TABLE, null, values);
	        Log.i(TAG, "saveValuesToDatabase() successfully completed");
	        return true;
	    } catch (SQLException e) {
	        Log.e(TAG, e.toString());
	        return false;
	    } finally {
	        if (db != null) {
	        	db.close();
	        }
	    }
	}
	public void setContext(Context context) {
		this.context = context;
	}
	public void setUebermittelt(int which) {
		ContentValues values = new ContentValues();
        values.put(C_UEBERMITTELT, "1");
        // Relies on the shared connection already being open, since it opens none itself; the
        // string "1" is stored as 1 under the int column, which drops the row from the unsynced
        // query.
        database.update(TABLE, values, C_ID + "=?", new String[] { String.valueOf(which) });
		
	}
}
