/*
 * Turns a server answer whose records are separated by semicolons into an array of stations.
 * Semicolons become line breaks, the text is read as comma-separated CSV, and the first record is
 * skipped as a header. The first four fields of each later record build one Station.
 */
package de.ixnorix.beschwerde.helper;

import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import de.ixnorix.beschwerde.bean.Station;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class StationParserWrapper {
    private static final String TAG = "StationParserWrap";

    public static Station[] parse(String toBeParsed) {
        toBeParsed = toBeParsed.replaceAll(";", "\n");
        StringReader sr = new StringReader(toBeParsed);
        CSVReader parser = new CSVReader(sr, ',');
        List<Station> lst = new ArrayList<Station>();
        String[] strs;
        try {
            // the first line is the header and is skipped
            strs = parser.readNext();
            while ((strs = parser.readNext()) != null) {
                // A record with fewer than four fields, or one the Station constructor rejects
                // with a RuntimeException, is logged and skipped while the other records are kept.
                try {
                    lst.add(new Station(strs[0], strs[1], strs[2], strs[3]));
                } catch (RuntimeException e) {
                    Log.w(TAG, "One parsing line was bad. " + e);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "Exception during parsing. " + e);
        } finally {
            try {
                parser.close();
            } catch (IOException e) {
                Log.w(TAG, e);
            }
        }
        return lst.toArray(new Station[lst.size()]);
    }
}
