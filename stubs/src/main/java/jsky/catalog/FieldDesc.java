// Stands in for jsky.catalog.FieldDesc of the JSky catalog library (not served by any registry):
// the description of one table column, of which the program reads the name.
package jsky.catalog;

public class FieldDesc {
    private final String name;

    public FieldDesc(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
