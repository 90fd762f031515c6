// Stands in for the text helpers of the observatory's source-catalogue client library.
package alma.common.sourcecatalog.utilities;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;

import java.util.Collection;

public class TextUtils {

    public static String join(Collection<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        String sep = "";
        for (Object item : items) {
            sb.append(sep).append(item);
            sep = separator;
        }
        return sb.toString();
    }

    /** The value with the given number of decimals, then its unit, e.g. "230.53800 GHz". */
    public static String format(AbstractDoubleWithUnit<?> value, int decimals) {
        return String.format("%." + decimals + "f %s", value.getContent(), value.getUnit());
    }
}
