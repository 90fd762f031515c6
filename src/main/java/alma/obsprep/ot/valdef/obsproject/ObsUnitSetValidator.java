/*
 * Validates an ObsUnitSet and also fills in part of its control data. It reports a note longer
 * than the policy limit, a set that holds both child sets and SchedBlocks, and, outside
 * commissioning projects, more than one SchedBlock. Zero-valued estimated time, maximum time and
 * aggregated execution count in the ObsUnitControl are replaced with values the set calculates, so
 * validating changes the object.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitControl;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;

public class ObsUnitSetValidator extends AbstractValidator {
    /**
     * The text limit is read once from the policy singleton when the class loads and is shared by
     * every instance.
     */
    static final AlmaPolicies apol = AlmaPolicies.getInstance();
    final static int MAX_TEXTAREA_CHARACTERS = apol.getMaxTextAreaCharacters();

    public ObsUnitSetValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObsUnitSet obsUnitSet = (ObsUnitSet) bo;

        int noteLength = obsUnitSet.getNote().length();
        if (noteLength > MAX_TEXTAREA_CHARACTERS) {
            // The "note" may be either the staff note or the observer's description.
            // If the parent is an ObsUnitSet, it is the description; otherwise the
            // problem is reported against the ObsProject, which holds the staff note.
            final String title = "Cycle0 staff note contains too many characters (" + noteLength + ")";
            final String resolution = "Select the project node and edit the Cycle0 staff note to reduce its size (max " + MAX_TEXTAREA_CHARACTERS + " characters)";
            Problem p;

            // For the staff-note case the problem is attached to the project; if the project
            // cannot be resolved it falls back to the set itself.
            if (obsUnitSet.getParent() instanceof ObsUnitSet) {
                p = DefaultProblem.createError("Description contains too many characters (" + noteLength + ")", "Select the ObsUnitSet node in the Program tab and edit your description (max " + MAX_TEXTAREA_CHARACTERS + " characters)", obsUnitSet);
            } else {
                try {
                    p = DefaultProblem.createError(title, resolution, obsUnitSet.getObsProject());
                }catch (UnknownEntityException e) {
                    p = DefaultProblem.createError(title, resolution, bo);
                }
            }
            plm.add(p);
        }

        // The check is whether a set holds both kinds of child at once; a set with only one kind
        // passes.
        if (obsUnitSet.getSchedBlockCount() > 0 && obsUnitSet.getObsUnitSetCount() > 0) {
            String detailss = "ObsUnitSet contains both ObsUnitSets and SchedBlocks";
            String resolutionDetailss = "This should not happen! Please report this.";
            plm.add(DefaultProblem.createError(detailss, resolutionDetailss, bo));
        }

        // Fix up obsunitcontrol if necessary
        ObsUnitControl obsUnitControl = obsUnitSet.getObsUnitControl();
        // A zero value is treated as unset and is calculated from the set's contents; any non-zero
        // value, whether set by the user or by an earlier validation, is kept. The same rule
        // applies to the maximum time and the execution count below.
        if (obsUnitControl.getEstimatedExecutionTime().isZero()) {
            obsUnitControl.setEstimatedExecutionTime(obsUnitSet.calcEstimatedTime());
        }
        if (obsUnitControl.getMaximumTime().isZero()) {
            obsUnitControl.setMaximumTime(obsUnitSet.calcMaxTime());
        }
        if (obsUnitControl.getAggregatedExecutionCount() == 0) {
            obsUnitControl.setAggregatedExecutionCount(obsUnitSet.calcAggregatedExecutionCount());
        }

        verifyOnlySingleSBPerOUS(obsUnitSet, bo, plm);
    }

    private void verifyOnlySingleSBPerOUS(ObsUnitSet obsUnitSet, BusinessObject bo, ProblemListModel plm) {
        // Commissioning projects may hold several SBs in one set; elsewhere two or more give an
        // error.
        if (!isCommissioningProject(bo) && obsUnitSet.getSchedBlockCount() > 1) {
                String detailss = "More than one SB in a Member OUS is not allowed";
                String resolutionDetailss = "Additional SBs should be placed in a separate Member OUS";
                plm.add(DefaultProblem.createError(detailss, resolutionDetailss, bo));
        }
    }

    private boolean isCommissioningProject(BusinessObject bo) {
        BusinessObject tmpBo = bo;
        // Walks up the parent chain until it reaches an ObsProject or runs out of parents. If no
        // project is found the result is false, so the single-SB rule still applies.
        while (tmpBo != null && !(tmpBo instanceof ObsProject)) {
            tmpBo = tmpBo.getParent();
        }
        boolean isCommissioningProject = false;
        if ( tmpBo != null && tmpBo instanceof ObsProject) {
            isCommissioningProject = ((ObsProject)tmpBo).getIsCommissioning();
        }
        return isCommissioningProject;
    }
}
