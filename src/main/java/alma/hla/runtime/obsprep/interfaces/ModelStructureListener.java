package alma.hla.runtime.obsprep.interfaces;

import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;

/**
 * Told about parts added to or removed from a business object, or from any object below it.
 * ancestor is the object the listener is registered with, owner the object that changed.
 */
public interface ModelStructureListener {

    /**
     * ancestor and owner are the same object when the registered object itself changed.
     */
    void businessObjectAddedTo(IBusinessObject ancestor, IBusinessObject owner, Referring.By bby, int index);

    void businessObjectRemovedFrom(IBusinessObject ancestor, IBusinessObject owner, Referring.By bby);
}
