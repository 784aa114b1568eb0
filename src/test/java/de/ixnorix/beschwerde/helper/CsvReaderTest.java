/*
 * Pins how opencsv's CSVReader splits text, since the airport list and the web-service answers are
 * read with it. The first reader uses the default comma separator and the default quote and escape
 * characters on three records, and the second uses a semicolon separator.
 */
package de.ixnorix.beschwerde.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import au.com.bytecode.opencsv.CSVReader;

import org.junit.Test;

/**
 * J13: the CSV reader the airport list and the web-service answers are read with.
 */
public class CsvReaderTest {

    @Test
    public void splitsQuotesEscapesAndRecordsOverTwoLines() throws Exception {
        // Three records: plain fields, then quoted fields with an embedded comma,
        // backslash-escaped quotes and a doubled quote, then a quoted field that spans a line
        // break.
        CSVReader reader = new CSVReader(new StringReader(String.join("\n",
                "a, b,c",
                "\"x,y\",\"say \\\"hi\\\"\",\"a\"\"b\"",
                "n,\"first",
                "second\",z")));
        // Whitespace is kept: the second field is " b" with its leading space.
        assertArrayEquals(new String[] {"a", " b", "c"}, reader.readNext());
        // Quotes around a field are removed. \" inside one gives a single quote mark, and so does
        // a doubled quote, so "a""b" reads as a"b.
        assertArrayEquals(new String[] {"x,y", "say \"hi\"", "a\"b"}, reader.readNext());
        // The quoted field carries the newline into its value, so two input lines make one record.
        assertArrayEquals(new String[] {"n", "first\nsecond", "z"}, reader.readNext());
        // The reader returns null at the end of input, and again on any further call.
        assertNull(reader.readNext());
        assertNull(reader.readNext());
        reader.close();

        CSVReader semicolons = new CSVReader(new StringReader("1;a,b;\"c;d\""), ';');
        // With ';' as the separator, a comma is an ordinary character, and a quoted field can
        // contain a semicolon.
        assertArrayEquals(new String[] {"1", "a,b", "c;d"}, semicolons.readNext());
        assertNull(semicolons.readNext());
    }
}
