// Stand-in for the noise-monitor service (www.noise-monitor.example): night flights, measuring
// stations and noise events, computed from the weekly patterns in stubs/data/.
package standin;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;

final class NoiseMonitor {
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final String FLIGHT_HEADER =
            "Datum,Zeit,Airline,Land,an/ab,von,nach,Rufzeichen,Kennzeichen,Typ,Klasse,Bahn,Bemerkung";
    private static final String STATION_HEADER = "Nr,Name,Breite,Laenge";

    private NoiseMonitor() {
    }

    /** /Mess/StatAirportTag.php?R=&D=: the flights of region R in the night that starts on D. */
    static String nightflights(Map<String, String> query) throws IOException {
        String region = query.getOrDefault("R", "");
        LocalDate night = date(query.get("D"), "D");
        List<Entry<LocalDateTime, String>> flights = new ArrayList<>();
        // region,weekdays,time,airline,country,arrdep,from,to,callsign,registration,type,class,runway,remark
        for (String[] row : WebServices.rows("nightflights.csv")) {
            LocalTime time = LocalTime.parse(row[2], HH_MM);
            LocalDate day = nightDay(night, time);
            if (row[0].equals(region) && day != null && operates(row[1], day)) {
                String fields = String.join(",", Arrays.asList(row).subList(2, 14));
                flights.add(Map.entry(day.atTime(time), day.format(DATE) + "," + fields));
            }
        }
        flights.sort(Entry.comparingByKey());
        List<String> answer = new ArrayList<>();
        answer.add(FLIGHT_HEADER);
        flights.forEach(flight -> answer.add(flight.getValue()));
        return String.join(";", answer);
    }

    /** /StationsListe.php?R=: the measuring stations of region R. */
    static String stations(Map<String, String> query) throws IOException {
        List<String> answer = new ArrayList<>();
        answer.add(STATION_HEADER);
        for (String[] row : WebServices.rows("stations.csv")) {
            if (row[0].equals(query.get("R"))) {
                answer.add(row[1] + "," + row[2] + "," + row[3] + "," + row[4]);
            }
        }
        return String.join(";", answer);
    }

    /** /AppEvent.php?R=&S=&D=&V=&B=&L=: the events of station S in night D from V to B at level L and up. */
    static String noiseEvents(Map<String, String> query) throws IOException {
        String region = query.getOrDefault("R", "");
        String station = query.getOrDefault("S", "");
        String layer = query.getOrDefault("L", "");
        LocalDate night;
        LocalTime from;
        LocalTime to;
        try {
            night = date(query.get("D"), "D");
            from = LocalTime.parse(query.getOrDefault("V", ""), HH_MM);
            to = LocalTime.parse(query.getOrDefault("B", ""), HH_MM);
        } catch (IllegalArgumentException | DateTimeParseException e) {
            return "AppEvents: NOK,1,Parameter D V oder B fehlt oder ist falsch";
        }
        if (!layer.matches("L[123]")) {
            return "AppEvents: NOK,1,Parameter L fehlt oder ist falsch";
        }
        String name = null;
        for (String[] row : WebServices.rows("stations.csv")) {
            if (row[0].equals(region) && row[1].equals(station)) {
                name = row[2];
            }
        }
        if (name == null) {
            return "AppEvents: NOK,2,Station unbekannt";
        }
        // Night D runs from noon on D to noon on D+1. A window that spans midnight (V >= B) has its
        // times >= V on D and its times < B on D+1; a window V < B lies on D if it starts after
        // noon, otherwise on D+1.
        boolean spansMidnight = !from.isBefore(to);
        LocalDate windowDay = from.isBefore(LocalTime.NOON) ? night.plusDays(1) : night;
        List<Entry<LocalDateTime, String>> events = new ArrayList<>();
        double max = 0;
        // region,station,weekdays,time,dB
        for (String[] row : WebServices.rows("noiseevents.csv")) {
            LocalTime time = LocalTime.parse(row[3]);
            LocalDate day = null;
            if (spansMidnight) {
                day = !time.isBefore(from) ? night : time.isBefore(to) ? night.plusDays(1) : null;
            } else if (!time.isBefore(from) && time.isBefore(to)) {
                day = windowDay;
            }
            double dB = Double.parseDouble(row[4]);
            if (row[0].equals(region) && row[1].equals(station) && day != null && operates(row[2], day)
                    && level(dB).compareTo(layer) >= 0) {
                max = Math.max(max, dB);
                events.add(Map.entry(day.atTime(time), row[3] + "," + row[4] + "," + level(dB)));
            }
        }
        events.sort(Entry.comparingByKey());
        List<String> onNight = new ArrayList<>();
        List<String> nextDay = new ArrayList<>();
        events.forEach(e -> (e.getKey().toLocalDate().equals(night) ? onNight : nextDay).add(e.getValue()));
        // One 8-field date row per date; field 6 counts the event rows that follow it. The row of
        // D+1 (message '' = none) gives the events after midnight their date.
        String head = String.join(",", region, station, name);
        String window = from.format(HH_MM) + "," + to.format(HH_MM);
        List<String> answer = new ArrayList<>();
        answer.add(String.join(",", head, night.format(DATE), window, Integer.toString(onNight.size()),
                message(events.size(), max)));
        answer.addAll(onNight);
        if (!nextDay.isEmpty()) {
            answer.add(String.join(",", head, night.plusDays(1).format(DATE), window,
                    Integer.toString(nextDay.size()), "''"));
            answer.addAll(nextDay);
        }
        return String.join(";", answer);
    }

    private static String message(int count, double max) {
        if (count == 0) {
            return "Keine Lärmereignisse";
        }
        String events = count == 1 ? " Lärmereignis" : " Lärmereignisse";
        return count + events + " mit maximal " + String.format(Locale.ROOT, "%.1f", max) + " dB(A)";
    }

    /** L1 below 70 dB(A), L2 from 70, L3 from 80. */
    static String level(double dB) {
        return dB >= 80 ? "L3" : dB >= 70 ? "L2" : "L1";
    }

    /** The date a night-time clock time falls on in the night starting on D, or null by day. */
    private static LocalDate nightDay(LocalDate night, LocalTime time) {
        if (!time.isBefore(LocalTime.of(22, 0))) {
            return night;
        }
        return time.isBefore(LocalTime.of(6, 0)) ? night.plusDays(1) : null;
    }

    /** Whether a weekly pattern like "12345" (1 = Monday) includes the day. */
    private static boolean operates(String weekdays, LocalDate day) {
        return weekdays.indexOf((char) ('0' + day.getDayOfWeek().getValue())) >= 0;
    }

    /** Date parameter in dd.MM.yyyy; IllegalArgumentException (answered 400) if missing or bad. */
    private static LocalDate date(String text, String name) {
        try {
            return LocalDate.parse(text == null ? "" : text, DATE);
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("Parameter " + name + " fehlt oder ist kein Datum dd.MM.yyyy");
        }
    }
}
