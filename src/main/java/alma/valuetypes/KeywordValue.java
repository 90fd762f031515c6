/*
 * Holds a keyword and its value as two plain strings. Both are null until set, and neither is
 * checked. The factory initialises a new business object.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A keyword with a value, as in the expert parameters. */
public class KeywordValue extends BusinessObject {

    private String keyword;
    private String value;

    public static KeywordValue createKeywordValue() {
        KeywordValue kv = new KeywordValue();
        kv.initAsNew();
        return kv;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
