package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/** Told of each project that has been read in (opened). */
public interface ProjectImportListener {

    void projectImported(BusinessObject project);
}
