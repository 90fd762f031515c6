package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Time;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;

/** A time window of a goal's observation, kept as ISO date-time text in UTC. */
public class TemporalParameters extends BusinessObject {

	private String startTime;
	private String endTime;
	private Time allowedMargin;
	/**
	 * A Boolean so that "not set" (null) differs from false; hasIsFixedStart tells them apart.
	 */
	private Boolean isFixedStart;

	public static TemporalParameters createTemporalParameters() {
		TemporalParameters t = new TemporalParameters();
		t.initAsNew();
		return t;
	}

	/** The current time in UTC, to the second. */
	public static ZonedDateTime nowInUTC() {
		// Truncated so that formatted times carry no fraction of a second.
		return ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.SECONDS);
	}

	public static String convertDateToString(ZonedDateTime date) {
		// Converted to UTC first, because the format drops the zone: 12:00 at +02:00 is stored as
		// 10:00:00.
		return date.withZoneSameInstant(ZoneOffset.UTC).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
	}

	private static ZonedDateTime parse(String text) {
		// Null or empty text reads as no time; stored text is taken as UTC.
		return text == null || text.isEmpty() ? null
				: java.time.LocalDateTime.parse(text, DateTimeFormatter.ISO_LOCAL_DATE_TIME).atZone(ZoneOffset.UTC);
	}

	public ZonedDateTime getStartTimeInDate() {
		return parse(startTime);
	}

	public void setStartTimeInDate(ZonedDateTime date) {
		startTime = convertDateToString(date);
	}

	public ZonedDateTime getEndTimeInDate() {
		return parse(endTime);
	}

	public void setEndTimeInDate(ZonedDateTime date) {
		endTime = convertDateToString(date);
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/** How far the observation may be from the start time. */
	public Time getAllowedMargin() {
		return allowedMargin;
	}

	public void setAllowedMargin(Time allowedMargin) {
		this.allowedMargin = allowedMargin;
	}

	public boolean hasIsFixedStart() {
		return isFixedStart != null;
	}

	/** Whether the observation is to start at the start time (within the margin). */
	public boolean getIsFixedStart() {
		// An unset value reads as false.
		return Boolean.TRUE.equals(isFixedStart);
	}

	public void setIsFixedStart(boolean isFixedStart) {
		this.isFixedStart = isFixedStart;
	}
}
