package alma.obsprep.ot.editors.misc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a value typed as "number unit" (e.g. "230 GHz") into a value type of alma.valuetypes.
 */
public class ValueUnitPairParser {

	/**
	 * A number, then the unit as one run of non-space characters, with optional spaces around and
	 * between. For example, " 1.5e3 MHz " gives 1.5e3 and MHz, and "230GHz" also matches.
	 */
	private static final Pattern VALUE_UNIT = Pattern.compile("\\s*([-+]?[0-9]*\\.?[0-9]+(?:[eE][-+]?[0-9]+)?)\\s*(\\S+)\\s*");

	/**
	 * @return a value of the class, made by its create&lt;Class&gt;(double, String) factory; null if
	 *         the text is not a number followed by a unit of that class
	 */
	public Object parse(String text, Class<?> cl) {
		if (text == null) {
			return null;
		}
		Matcher m = VALUE_UNIT.matcher(text);
		if (!m.matches()) {
			return null;
		}
		try {
			// The factory is named create plus the simple class name, for example createFrequency
			// for Frequency.
			Method create = cl.getMethod("create" + cl.getSimpleName(), double.class, String.class);
			return create.invoke(null, Double.parseDouble(m.group(1)), m.group(2));
		} catch (InvocationTargetException e) {
			// the factory refused the unit
			return null;
		} catch (NoSuchMethodException | IllegalAccessException e) {
			throw new IllegalArgumentException("No value type: " + cl.getName(), e);
		}
	}
}
