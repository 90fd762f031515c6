package alma.obsprep.ot.persistence;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;

import java.util.ArrayList;
import java.util.List;

/** Between a project and the documents the archive keeps of it. */
public final class Apdm_to_BO {

    private Apdm_to_BO() {
    }

    /**
     * The documents of the project: the project, its proposal, its program, its review if it has
     * one, and its SchedBlocks.
     */
    public static List<BusinessObject> decomposeIncludingFiles(ObsProject project) throws UnknownEntityException {
        // Order: project, proposal, program, review if any, then the SchedBlocks of the program's
        // plan.
        List<BusinessObject> documents = new ArrayList<>();
        documents.add(project);
        documents.add(project.getObsProposal());
        documents.add(project.getObsProgram());
        // A project without a review adds no null entry.
        if (project.gettrueObsReview() != null) {
            documents.add(project.gettrueObsReview());
        }
        // A program or plan that is null fails here with a NullPointerException.
        documents.addAll(project.getObsProgram().getObsPlan().findSchedBlocks());
        return documents;
    }
}
