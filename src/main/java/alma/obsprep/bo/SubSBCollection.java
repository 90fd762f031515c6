package alma.obsprep.bo;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** A collection of scheduling blocks kept inside a unit set, not shown in the project tree. */
public class SubSBCollection extends BusinessObject {
}
