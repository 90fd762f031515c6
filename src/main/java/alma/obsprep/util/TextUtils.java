package alma.obsprep.util;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

import java.util.Locale;

/**
 * Text helpers for showing values to the user.
 */
public final class TextUtils {

	private TextUtils() {
	}

	/** The value in its own unit with the given number of decimals, e.g. "1.50 h". */
	public static String format(AbstractDoubleWithUnit<?> value, int decimals) {
		// Locale.US keeps the decimal point a dot in every user locale. A negative decimals count
		// makes the format string invalid.
		return String.format(Locale.US, "%." + decimals + "f %s", value.getContent(), value.getUnit());
	}

	/** The text without its HTML tags, e.g. "&lt;html&gt;&lt;b&gt;1.2&lt;/b&gt;" gives "1.2". */
	public static String stripHtmlTags(String text) {
		// Removes everything from each less-than sign to the next greater-than sign. A less-than
		// sign with no later closing sign stays.
		return text.replaceAll("<[^>]*>", "");
	}
}
