// Stand-in for the complaint office service (www.noise-office.example): BeschApp.php takes one
// complaint as Base64 "Key=Value\@Key=Value..." and keeps the accepted ones in memory.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class NoiseOffice {
    /** Fields the office cannot do without: missing, empty or "null" refuses the complaint. */
    private static final List<String> NEEDED =
            List.of("Anr", "VNam", "Nam", "Str", "HNr", "Plz", "Ort", "Mail", "BDat", "BTim", "Airl", "Text");
    /**
     * The accepted complaints live in the system properties, so copies of this class loaded by
     * other class loaders of the JVM (e.g. test sandboxes) see the list of the one that serves.
     */
    private static final String STORE = "standin.receivedComplaints";

    private NoiseOffice() {
    }

    /** /BeschApp.php?Par=: "BeschApp: OK <running number>" or "BeschApp: NOK <missing keys>". */
    static String complaint(Map<String, String> query) {
        // A '+' that came as a space (form encoding) is put back.
        String par = query.getOrDefault("Par", "").trim().replace(' ', '+');
        Map<String, String> fields = new LinkedHashMap<>();
        try {
            byte[] decoded = Base64.getDecoder().decode(par);
            for (String pair : new String(decoded, StandardCharsets.UTF_8).split(Pattern.quote("\\@"))) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        } catch (IllegalArgumentException e) {
            par = "";
        }
        if (par.isEmpty()) {
            return "BeschApp: NOK Par";
        }
        List<String> missing = new ArrayList<>();
        for (String key : NEEDED) {
            String value = fields.getOrDefault(key, "").trim();
            if (value.isEmpty() || value.equals("null")) {
                missing.add(key);
            }
        }
        if (!missing.isEmpty()) {
            return "BeschApp: NOK " + String.join(" ", missing);
        }
        List<Map<String, String>> store = store();
        synchronized (store) {
            store.add(fields);
            return "BeschApp: OK " + store.size();
        }
    }

    static List<Map<String, String>> received() {
        List<Map<String, String>> store = store();
        synchronized (store) {
            List<Map<String, String>> copy = new ArrayList<>();
            store.forEach(fields -> copy.add(new LinkedHashMap<>(fields)));
            return copy;
        }
    }

    static void clear() {
        List<Map<String, String>> store = store();
        synchronized (store) {
            store.clear();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> store() {
        return (List<Map<String, String>>) System.getProperties()
                .computeIfAbsent(STORE, key -> new ArrayList<Map<String, String>>());
    }
}
