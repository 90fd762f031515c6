/*
 * Validates a whole project: first that the PI, project name and version are filled in, then
 * checks chosen by project status. In the new-phase-1 and phase-1-submitted states it checks that
 * SB names in the review's plan are unique. A rejected project gets only the field checks. In any
 * other status it checks that science goal names in the program are unique and that SB names in
 * the program's plan are unique. For users for whom RoleDirectoryServiceHelper.isUserP2G() is
 * true, it also warns when the project, or any science goal that is not descoped, has no SBs.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsreview.ObsReview;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

public class ObsProjectValidator extends AbstractValidator {

    public ObsProjectValidator() {
        setValidatorThreadSafe(true);
    }

    @Override
    public void localValidate(BusinessObject bo, ProblemListModel plm) {
        ObsProject obsProject = (ObsProject) bo;

        // Only an exact empty string counts as missing, so a value made only of spaces passes this
        // check.
        if (obsProject.getPI().equals("")) {
            plm.add(DefaultProblem.createError("No Principal Investigator specified", "Select the top level Project node in the tree and fill in the Principal Investigator field", bo));
        }
        if (obsProject.getProjectName().equals("")) {
            plm.add(DefaultProblem.createError("No Project Name specified", "Select the top level Project node in the tree and fill in the Project Name field", bo));
        }
        if (obsProject.getVersion().equals("")) {
            plm.add(DefaultProblem.createError("No Project Version specified", "Select the top level Project node in the tree and fill in the Project Version field", bo));
        }

        String status = obsProject.getStatus();

        // Rejected is included here so that it avoids the program checks in the else branch; the
        // inner test then leaves it with no further checks.
        if (ObsProject.STATUS_NEWPHASE1.equals(status) || ObsProject.STATUS_PHASE1SUBMITTED.equals(status) || ObsProject.STATUS_REJECTED.equals(status)) {
            if (!ObsProject.STATUS_REJECTED.equals(status)) {
                try {
                    ObsReview trueObsReview = obsProject.gettrueObsReview();
                    // With no review there are no phase 1 SBs to compare, and the method ends.
                    if (trueObsReview == null) {
                        return;
                    }

                    List<SchedBlock> schedBlocks = trueObsReview.getObsPlan().findSchedBlocks();
                    if (schedBlocks.size() > 0) {
                        // The first use of a name is recorded and each later use is reported
                        // against that SB. For example, three SBs named A give two errors. Names
                        // are compared exactly, including case.
                        Set<String> uniqueNames = new HashSet<String>();
                        for (SchedBlock schedBlock : schedBlocks) {
                            String schedBlockName = schedBlock.getName();
                            if (uniqueNames.contains(schedBlockName)) {
                                String detailss = "Scheduling block name " + schedBlockName +
                                        " is used more than once";
                                String resolutionDetails = "Scheduling block names must be unique. Please edit the name of this scheduling block";
                                plm.add(DefaultProblem.createError(detailss, resolutionDetails, schedBlock));
                            } else {
                                uniqueNames.add(schedBlockName);
                            }
                        }

                    }
                } catch (UnknownEntityException ex) {
                    // A failure to resolve the review or its plan is reported as a single warning
                    // rather than an error.
                    String detailss = "Phase 1 SBs were expected but could not be retrieved";
                    String resolutionDetailss = "Either regenerate the Phase 1 SBs through the OT or contact your support agent";
                    plm.add(DefaultProblem.createWarning(detailss, resolutionDetailss, bo));
                }
            }
        } else {
            ObsProgram obsProgram = obsProject.getObsProgram();

            if (obsProgram != null) {
                Set<String> uniqueNames = new HashSet<String>();
                AbstractScienceGoal[] sgs = obsProgram.getAbstractScienceGoal();
                for (AbstractScienceGoal sg : sgs) {
                    // Only ScienceGoal instances are checked; other goal kinds are ignored. Names
                    // are trimmed first, so a name with a trailing space clashes with the same
                    // name without it.
                    if (sg instanceof ScienceGoal) {
                        ScienceGoal scienceGoal = (ScienceGoal) sg;
                        try {
                            String sgName = scienceGoal.getName().trim();

                            if (uniqueNames.contains(sgName)) {
                                String detailss = "This program already contains a science goal labelled " +
                                        sgName;
                                String resolutionDetailss = "Please change the name of the science goal.";
                                plm.add(DefaultProblem.createError(detailss, resolutionDetailss, bo));
                            } else {
                                uniqueNames.add(sgName);
                            }
                        } catch (Exception ex) {
                        }
                    }

                }
            }

            try {
                // check no duplicate SB names
                List<SchedBlock> schedBlocks = obsProject.getObsProgram().getObsPlan().findSchedBlocks();
                // An empty plan is reported only for users for whom isUserP2G() is true; for
                // others it passes silently.
                if (schedBlocks.size() == 0) {
                    if (RoleDirectoryServiceHelper.isUserP2G()) {
                        plm.add(DefaultProblem.createWarning("The Project contains no SchedBlocks", "Without SBs the project cannot take data.", bo));
                    }
                } else {
                    Set<String> uniqueNames = new HashSet<String>();
                    for (SchedBlock schedBlock : schedBlocks) {
                        String schedBlockName = schedBlock.getName();
                        if (uniqueNames.contains(schedBlockName)) {
                            String detailss = "Scheduling block name " + schedBlockName +
                                    " is used more than once";
                            String resolutionDetails = "Scheduling block names must be unique. Please edit the name of this scheduling block";
                            plm.add(DefaultProblem.createError(detailss, resolutionDetails, schedBlock));
                        } else {
                            uniqueNames.add(schedBlockName);
                        }
                    }
                }

                // Descoped goals are left out. A goal without an ObsUnitSet counts as having no
                // SBs, and the warning is attached to the goal itself rather than to the project.
                Stream<ScienceGoal> scienceGoalsToConsider = Arrays.asList(obsProject.getObsProgram().getAbstractScienceGoalScienceGoal()).stream().filter(scienceGoal -> !scienceGoal.getIsDescoped());
                scienceGoalsToConsider.forEach(scienceGoal -> {
                    ObsUnitSet obsUnitSet = scienceGoal.getObsUnitSet();
                    try {
                        boolean problematicSgWithoutSbs = (obsUnitSet == null) ? true : (obsUnitSet.findSchedBlocks().size() == 0);
                        if (RoleDirectoryServiceHelper.isUserP2G() && problematicSgWithoutSbs) {
                            plm.add(DefaultProblem.createWarning(
                                    String.format("Science goal (%s) has no SBs attached to it", scienceGoal.getName()),
                                    "Please ensure that you generate SBs for this science goal.",
                                    scienceGoal));
                        }
                    } catch (Exception ex) {
                        plm.add(DefaultProblem.createError("Internal validation error: expecting UnknownEntityException in ObsProjectValidator",
                                "Contact your support agent", bo));
                    }
                });
            } catch (UnknownEntityException ex) {
                plm.add(DefaultProblem.createError("Internal validation error: expecting UnknownEntityException in ObsProjectValidator",
                        "Contact your support agent", bo));
            }
        }
    }
}
