/*
 * Defines the complaint table schema and lets SQLiteOpenHelper create it on first open and rebuild
 * it when DB_VERSION rises; ComplaintDAO obtains all its connections through this helper.
 */
package de.ixnorix.beschwerde.helper;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ComplaintDBHelper extends SQLiteOpenHelper implements DAOConstants {
    private static final String TAG = "ComplaintDBHelper";
    private transient final Context context;
    public ComplaintDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
		Log.d(TAG, "constructor called, database created, context="
				+ context);
        this.context = context;
    }
    public Context getContext() {
        return context;
    }
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "try to create the table");
		// Declaring _id as integer primary key lets SQLite assign ids on insert; uebermittelt
		// defaults to 0, so each new row counts as not yet sent.
		final String createTableSql = "create table if not exists " + TABLE + " ("
				+ C_ID + " integer primary key, " + C_ANREDE + " text, "
				+ C_TITEL + " text, " + C_VORNAME + " text, " + C_NAME
				+ " text, " + C_STRASSE + " text, " + C_HAUSNUMMER
				+ " text, " + C_PLZ + " text, " + C_ORT + " text, " + C_SPLZ
				+ " text, " + C_SORT + " text, " + C_EMAILADR + " text, "
				+ C_DATUM + " text, " + C_ZEIT + " text, " + C_GESELLSCHAFT
				+ " text, " + C_TEXT + " text, " + C_EMAILVERS + " numeric, "
				+ C_ERSTELLTAM + " int, " + C_UEBERMITTELT
				+ " int default 0, " + C_AIRPORT + " text)";
		// A failed create is only logged, which leaves the database without the table.
		try {
			db.execSQL(createTableSql);
		} catch (SQLException e) {
			Log.e(TAG, "did not create table " + e);
		}
		Log.i(TAG, "created table " + createTableSql);
	}
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every stored complaint before recreating an empty table; no row
        // is carried over.
        final String dropTableSql = "drop table if exists " + TABLE;
        try {
			db.execSQL(dropTableSql);
		} catch (SQLException e) {
            Log.e(TAG, "did not drop table " + e);
		}
        Log.i(TAG, "have dropped table " + TABLE);
        onCreate(db);
    }
}
