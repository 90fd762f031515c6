package alma.entity.xmlbinding.schedblock;

/**
 * The XML binding of an observing group of a SchedBlock: its name and its position.
 */
public class ObservingGroupT implements java.io.Serializable {

    private String _name;

    /**
     * Defaults to 0 until set. Nothing here checks that it is non-negative or unique.
     */
    private int _index;

    public ObservingGroupT() {
        super();
    }

    public java.lang.String getName() { return this._name; }

    public void setName(java.lang.String name) { this._name = name; }

    public int getIndex() { return this._index; }

    public void setIndex(int index) { this._index = index; }
}
