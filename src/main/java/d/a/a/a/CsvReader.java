package d.a.a.a;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads records from a text source. One record may span several physical lines for as long as the
 * parser reports it needs more.
 */
public class CsvReader implements Closeable {
   private final BufferedReader reader;
   private final CsvLineParser parser;
   private final int skipLines;
   private boolean hasMore = true;
   private boolean linesSkipped;

   public CsvReader(Reader reader) {
      // Defaults are comma separator, double quote, backslash escape, no skipped lines, non-strict
      // quotes and ignored leading whitespace.
      this(reader, ',', '"', '\\');
   }

   public CsvReader(Reader reader, char separator) {
      this(reader, separator, '"', '\\');
   }

   private CsvReader(Reader reader, char separator, char quoteChar, char escapeChar) {
      this(reader, separator, quoteChar, escapeChar, 0, false);
   }

   private CsvReader(Reader reader, char separator, char quoteChar, char escapeChar, int skipLines, boolean strictQuotes) {
      this(reader, separator, quoteChar, escapeChar, skipLines, strictQuotes, true);
   }

   private CsvReader(Reader reader, char separator, char quoteChar, char escapeChar, int skipLines, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
      this.reader = new BufferedReader(reader);
      this.parser = new CsvLineParser(separator, quoteChar, escapeChar, strictQuotes, ignoreLeadingWhiteSpace);
      this.skipLines = skipLines;
   }

   private String readNextLine() throws IOException {
      // Header lines are skipped once, before the first real read. The flag keeps later calls from
      // skipping again.
      if (!this.linesSkipped) {
         for(int i = 0; i < this.skipLines; ++i) {
            this.reader.readLine();
         }

         this.linesSkipped = true;
      }

      String line = this.reader.readLine();
      if (line == null) {
         this.hasMore = false;
      }

      // hasMore is never set back to true, so once the input ends every later call returns null.
      return !this.hasMore ? null : line;
   }

   public String[] readNext() throws IOException {
      String[] result = null;

      String[] returned;
      do {
         String line = this.readNextLine();
         returned = result;
         // At end of input the fields gathered so far are returned. This is null when no line was
         // parsed.
         if (!this.hasMore) {
            return returned;
         }

         String[] parsed = this.parser.parseLine(line);
         String[] combined = result;
         // Continuation lines append their fields, so 2 fields and then 3 give a 5-element array.
         // An empty parse leaves the result unchanged.
         if (parsed.length > 0) {
            if (result == null) {
               combined = parsed;
            } else {
               combined = new String[result.length + parsed.length];
               System.arraycopy(result, 0, combined, 0, result.length);
               System.arraycopy(parsed, 0, combined, result.length, parsed.length);
            }
         }

         result = combined;
      } while(this.parser.needsMoreLines());

      returned = result;
      return returned;
   }

   public void close() throws IOException {
      this.reader.close();
   }
}
