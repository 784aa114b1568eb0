package d.a.a.a;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one line into fields. A quoted field may hold the separator and escaped quotes; a quoted
 * field still open at the end of a line is kept and goes on in the next line.
 */
public class CsvLineParser {
   private final char separator;
   private final char quoteChar;
   private final char escapeChar;
   private final boolean strictQuotes;
   private final boolean ignoreLeadingWhiteSpace;
   private String pending;

   public CsvLineParser(char separator, char quoteChar, char escapeChar, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
      this.separator = separator;
      this.quoteChar = quoteChar;
      this.escapeChar = escapeChar;
      this.strictQuotes = strictQuotes;
      this.ignoreLeadingWhiteSpace = ignoreLeadingWhiteSpace;
   }

   public boolean needsMoreLines() {
      return this.pending != null;
   }

   public String[] parseLine(String line) {
      List<String> fields = new ArrayList<String>();
      StringBuilder field = new StringBuilder();
      boolean inQuotes = this.pending != null;
      // A field opened inside quotes on the previous line goes on with the line break it spanned.
      if (inQuotes) {
         field.append(this.pending).append('\n');
         this.pending = null;
      }
      boolean quoted = inQuotes;

      for(int i = 0; i < line.length(); ++i) {
         char c = line.charAt(i);
         boolean hasNext = i + 1 < line.length();
         if (c == this.escapeChar && hasNext && (line.charAt(i + 1) == this.quoteChar || line.charAt(i + 1) == this.escapeChar)) {
            field.append(line.charAt(++i));
         } else if (c == this.quoteChar) {
            if (inQuotes && hasNext && line.charAt(i + 1) == this.quoteChar) {
               field.append(line.charAt(++i));
            } else {
               inQuotes = !inQuotes;
               quoted = true;
            }
         } else if (c == this.separator && !inQuotes) {
            fields.add(field.toString());
            field.setLength(0);
            quoted = false;
         } else if (inQuotes || !this.strictQuotes) {
            if (!(this.ignoreLeadingWhiteSpace && !quoted && field.length() == 0 && Character.isWhitespace(c))) {
               field.append(c);
            }
         }
      }

      if (inQuotes) {
         this.pending = field.toString();
      } else {
         fields.add(field.toString());
      }
      return fields.toArray(new String[fields.size()]);
   }
}
