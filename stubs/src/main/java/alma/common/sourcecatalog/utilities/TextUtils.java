// Stands in for the text helpers of the observatory's source-catalogue client library.
package alma.common.sourcecatalog.utilities;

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
}
