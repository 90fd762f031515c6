package alma.maci.cdbtypes;

/**
 * Class Array.
 */
public class Array implements java.io.Serializable {

}
