// Stands in for the client of the source-name resolver server (name to position). The
// replacement server answers from the name list stubs/data/source-names.csv.
package alma.common.sourcecatalog;

import java.nio.file.Paths;

public class SourceNameResolver {

    /** The object of that name (case and blanks ignored), or null if the list does not know it. */
    public Source resolve(String name) {
        String key = name == null ? "" : CatalogueFile.key(name);
        for (String[] row : CatalogueFile.read(Paths.get("stubs", "data", "source-names.csv"))) {
            for (String n : CatalogueFile.names(row[0])) {
                if (CatalogueFile.key(n).equals(key)) {
                    return new Source(CatalogueFile.names(row[0]), CatalogueFile.parseRa(row[1]),
                            CatalogueFile.parseDec(row[2]));
                }
            }
        }
        return null;
    }
}
