package alma.obsprep.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Conversions between the text forms the user types and value objects.
 */
public final class Convert {

	private Convert() {
	}

	/**
	 * Reads a UTC date "YYYY-MM-DD", optionally followed by a time "hh:mm[:ss[.fff]]" after a
	 * space or 'T' and an optional 'Z'.
	 * @return null for an empty text
	 * @throws IllegalArgumentException for a text that is not such a date
	 */
	public static Calendar convertToCalendar(String iso) {
		// Blank text, like null, means no date rather than an error.
		if (iso == null || iso.trim().isEmpty()) {
			return null;
		}
		// Every space becomes 'T', so "date time" parses as an ISO local date-time.
		String s = iso.trim().replace(' ', 'T');
		// Only a trailing 'Z' is accepted; numeric offsets such as +01:00 fail to parse.
		if (s.endsWith("Z")) {
			s = s.substring(0, s.length() - 1);
		}
		LocalDateTime t;
		try {
			// A bare date becomes midnight. The time may omit seconds and fractions.
			t = s.indexOf('T') < 0 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s);
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException("Not a date (YYYY-MM-DD hh:mm:ss): " + iso, e);
		}
		// The fields are read in UTC, matching the instant taken at ZoneOffset.UTC.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(t.toInstant(ZoneOffset.UTC).toEpochMilli());
		return c;
	}
}
