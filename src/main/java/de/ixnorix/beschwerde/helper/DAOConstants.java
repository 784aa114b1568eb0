/*
 * Names shared by ComplaintDBHelper and ComplaintDAO: the table, the database file
 * (beschwerde.db), the schema version and the column names.
 */
package de.ixnorix.beschwerde.helper;

public interface DAOConstants {
    String TABLE = "beschwerde";
    String DB_NAME = TABLE + ".db";
    /**
     * Raising this makes ComplaintDBHelper.onUpgrade drop and recreate the table, losing every
     * stored complaint.
     */
    int DB_VERSION = 1;
    String C_ID = "_id";
    String C_ANREDE = "anrede";
    String C_TITEL = "titel";
    String C_VORNAME = "vorname";
    String C_NAME = "name";
    String C_STRASSE = "strasse";
    String C_HAUSNUMMER = "hausnummer";
    String C_PLZ = "plz";
    String C_ORT = "ort";
    String C_SPLZ = "splz";
    String C_SORT = "sort";
    String C_EMAILADR = "emailadresse";
    String C_DATUM = "datum";
    String C_ZEIT = "zeit";
    String C_GESELLSCHAFT = "gesellschaft";
    String C_TEXT = "beschwtext";
    String C_EMAILVERS = "emailvers";
    String C_ERSTELLTAM = "erstelltam";
    String C_UEBERMITTELT = "uebermittelt";
    String C_AIRPORT = "airport";
}
