/*
 * Runs the store (submit) action for an observing project. perform() takes the project through a
 * fixed sequence of gates: data completeness, user authorisation and stale-SB checks, optional
 * validation, cycle handling, and a chain of user confirmations. Only then does it mend IDs and
 * statuses and hand the project to the project repository. Each stage is reported to the
 * interactor through busy() with one of the BUSY_ labels. A user refusal travels as a
 * ConfirmationNotGivenException and ends as an info message, while any other failure ends as an
 * error. Checks that read user data must come before the ID renewal and sanitising steps, which
 * can fire listeners that change the open document.
 */
package alma.obsprep.ot.actions;

import alma.acs.entityutil.EntityException;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.persistence.Apdm_to_BO;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.MendMyStruct;
import alma.obsprep.ot.persistence.PersistenceException;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.StaleSBDetector;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;
import alma.obsprep.services.summaryfeedback.TASummaryGenerator;
import alma.obsprep.util.GUIUtilities;
import alma.obsprep.util.MiscUtils;
import alma.valuetypes.Status;

import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * The {@link Performer} for storing an {@link ObsProject} to the repository.
 */
public class StorePerformer extends ProjectRepositoryPerformer {

    /**
     * Stage labels passed to the interactor's busy() as perform() advances; BUSY_OTHER is a blank
     * label used between stages, and BUSY_END reaches the interactor on every exit through the
     * finally block, early returns included.
     */
    static final String BUSY_START = "preparing";
    static final String BUSY_OTHER = " ";
    static final String BUSY_VALIDATING = "validating";
    static final String BUSY_SUMMARIES = "summarising";
    static final String BUSY_CONDITIONING = "sanitising";
    static final String BUSY_STORING_DATA = "storing";
    static final String BUSY_POSTPROCESS = "post-processing";
    static final String BUSY_END = "finished";

    /**
     * Signals that the user declined a confirmation or must act first; perform() catches it
     * separately so its message is shown as information rather than as an error, and the
     * no-argument form carries a generic cancellation text.
     */
    private class ConfirmationNotGivenException extends Exception {
        ConfirmationNotGivenException() {
            super("Store cancelled by user");
        }

        ConfirmationNotGivenException(String msg) {
            super(msg);
        }
    }

    private final RoleDirectoryService roleDirectory;
    /**
     * When null, checkObjectionsAgainstUserSubmitting skips login, stale-SB and PI checks
     * entirely, and perform() skips both the investigator executive update and the non-PI
     * confirmation.
     */
    private final UserAuthenticator userAuthenticator;

    /**
     * Status sets used by checkDataOK to refuse moving an in-place store between the commissioning
     * (CSV) and operational lifecycles.
     */
    private final Collection<String> csvStates = ObsProject.getCsvStates();
    private final Collection<String> operationalStates = ObsProject.getOperationalStates();

    /**
     * Constructor.
     * 
     * @param projRepo
     *            the {@link ProjectRepository} over which the project is to be stored.
     */
    public StorePerformer(StoreInteractor interactor, ProjectRepository projRepo, UserAuthenticator userAuthenticator, RoleDirectoryService roleDirectory) {
        super(interactor, projRepo);
        this.userAuthenticator = userAuthenticator;
            this.roleDirectory = roleDirectory;
            // The new Phase 1 and new Phase 2 states are dropped from the operational set, so a
            // project still in either state with the commissioning flag set is not refused by
            // checkDataOK.
            this.operationalStates.remove(ObsProject.STATUS_NEWPHASE1);
            this.operationalStates.remove(ObsProject.STATUS_NEWPHASE2);
    }

    /**
     * Check that the data we're sending contains the required information
     * 
     * @throws PersistenceException if required data is missing or the project cannot be submitted in its state
     */
    private void checkDataOK(ObsProject project, StoreInteractor interactor) throws PersistenceException {
        // Collects every missing field before failing, so the user sees all three possible
        // problems in one message rather than one per attempt.
        StringBuffer myErrors = new StringBuffer();
        if (project.getPI().equals(""))
            myErrors.append("- No PI specified\n");
        if (project.getProjectName().equals(""))
            myErrors.append("- No project name specified\n");
        if (project.getVersion().equals(""))
            myErrors.append("- No project version specified\n");

        if (myErrors.length() > 0) {
            // Add information needed by exception dialog in the GUI
            myErrors.insert(0, "Your project is missing required data\n");
            throw new PersistenceException("Project is incomplete", null, "Project is incomplete",
                    "Enter the required data, then retry", myErrors.toString(), null);
        }
        // Lifecycle checks only run once the required fields are present; rejected projects are
        // refused whatever the store mode.
        final String status = project.getStatus();
        final boolean isCommissioning = project.getIsCommissioning();
        final boolean projectToBeStoredAsNew = interactor.isProjectToBeStoredAsNew();
        if (status.equals(ObsProject.STATUS_REJECTED)) {
            throw new PersistenceException("Is rejected project: " + project.getEntityID(), null,
                    "This is a rejected project", "Sorry, you cannot submit a rejected project");
        }
        // and can't migrate out of CSV
        if (!projectToBeStoredAsNew && csvStates.contains(status) && !isCommissioning) {
            throw new PersistenceException("Is not a commissioning project: " + project.getEntityID(), null,
                    "Cannot migrate a commisioning project to the operational lifecycle.",
                    "You must use 'Submit as New', or re-enable the 'is Commissioning' flag");
        }
        // or the other way!
        if (!projectToBeStoredAsNew && operationalStates.contains(status) && isCommissioning) {
            throw new PersistenceException("Is a commissioning project: " + project.getEntityID(), null,
                    "Cannot migrate a normal project to the CSV lifecycle.",
                    "You must use 'Submit as New', or disable the 'is Commissioning' flag");
        }
    }

    /**
     * Checks to ensure that user of the OT login id. is allowed to store the Project, i.e. either pi or delegated store
     * operation. The role service is contacted to verify authorisation for this method call. Throws
     * ConfirmationNotGivenException if science goals need their SBs regenerating.
     * 
     * @param project
     *            Project to store into
     * @param interactor
     *            the StoreInteractor from which user clicks are obtained.
     * @throws ConfirmationNotGivenException
     */
    private void checkObjectionsAgainstUserSubmitting(ObsProject project, StoreInteractor interactor)
            throws PersistenceException, ConfirmationNotGivenException {

        // Without an authenticator there is no user identity to check, so every submitter check is
        // skipped.
        if (userAuthenticator == null) {
            return;
        }
        try {
            // Login must succeed before any role query below; an IOException becomes a
            // PersistenceException naming the user.
            roleDirectory.ensureLoggedIn("Submitting a project to ALMA");
        } catch (IOException e) {
            String msg = "Failure at login of user '" + userAuthenticator.getUsername() + "': " + e.getMessage();
            throw new PersistenceException(msg, e);
        }
        // The stale-SB gate applies only to users the role helper does not report as P2G; the
        // science goal names are joined into an HTML list and sent as a
        // ConfirmationNotGivenException, so they reach the user as information.
        if (!RoleDirectoryServiceHelper.isUserP2G()) {
            // first check if any SBs out of date...
            Set sBsNeedingToBeRefreshed = isSBsNeedingToBeRefreshed(project);
            if (sBsNeedingToBeRefreshed.isEmpty() == false) {
                StringBuilder sb = new StringBuilder("<html> The following science goals need their SBs regenerating: <P><ul>");
                sBsNeedingToBeRefreshed.stream().forEach(
                        sg -> sb.append("<li>" + ((ScienceGoal) sg).getName() + "</li>")
                );
                sb.append("</ul></html>");
                throw new ConfirmationNotGivenException(sb.toString());
            }
        }

        // PI match is an exact string comparison of the project PI field with the login name.
        boolean isPi = project.getPI().equals(userAuthenticator.getUsername());

        try {
            // A PI, or any user allowed STORE_AS_NON_PI, passes. Another user passes only when the
            // project is Phase2Submitted or Approved and they are a Phase 2 proposal delegate;
            // otherwise contact scientists get their own message and everyone else the generic
            // one.
            if (isPi || roleDirectory.canExecute(OTOperation.STORE_AS_NON_PI)) {
                return;
            } else if (!project.isProjectWithStatus(ObsProject.STATUS_PHASE2SUBMITTED, ObsProject.STATUS_APPROVED)
                    || !RoleDirectoryServiceHelper.isPhase2ProposalDelegate(project)) {
                String msg =
                    RoleDirectoryServiceHelper.isContactScientist(project)
                        ? "Your user id. is that of a contact scientist for this proposal and you cannot resubmit it."
                        : "User is not PI, User cannot " + OTOperation.STORE_AS_NON_PI.getDescription();
                throw new PersistenceException(msg, null, "Your username and the project PI do not match",
                        "Ensure you are the project PI or a phase 2 proposal delegate and your username is given in the Connection preferences.",
                        "Only privileged users or Phase 2 proposal delegates can submit projects for other users.",
                        null);
            }
        } catch (IOException e) {
            String msg = "Error while determining privileges of user '" + userAuthenticator.getUsername() + "'";
            throw new PersistenceException(msg, e);
        }
    }

    /**
     * Returns each science goal that has at least one SB the stale detector reports as needing
     * regeneration. A project without an ObsProgram, or a goal without SBs, contributes nothing; a
     * null project throws.
     */
    private Set<ScienceGoal> isSBsNeedingToBeRefreshed(final ObsProject obsProject) {

        final Set sGoalsNeedingToBeRefreshed = new HashSet();

        if (obsProject == null) {
            throw new NullPointerException("Illegal argument. The argument cannot be null: obsProject");
        }

        ObsProgram program = obsProject.getObsProgram();

        if (program == null) {
            return sGoalsNeedingToBeRefreshed;
        }

        StaleSBDetector staleDetector = StaleSBDetector.getInstance();
        ScienceGoal[] sgs = program.getAbstractScienceGoalScienceGoal();

        for (ScienceGoal sg : sgs) {
            // SBs are gathered per goal through SchedBlockWorker, so staleness is always judged
            // against the goal that owns the SB.
            List<SchedBlock> sBsInSG = SchedBlockWorker.findSBsInSG(sg);
            for (SchedBlock sb : sBsInSG) {
                boolean isStale = staleDetector.isSBNeedingRegenerating(sb, sg);
                if (isStale && sGoalsNeedingToBeRefreshed.contains(sg) == false) {
                    sGoalsNeedingToBeRefreshed.add(sg);
                }
            }
        }
        return sGoalsNeedingToBeRefreshed;
    }

    /**
     * Attach the time allocation summary to the proposal and check its breakdown.
     * 
     * @param obsProposal
     *            the ObsProposal containing the Science Goals.
     */
    private void generatePdfs(ObsProposal obsProposal) {
        obsProposal.getProposalFeedback().getTimeAllocationBreakdown();

        // Attaches the time allocation summary to the proposal; the breakdown is then read afresh,
        // so the logged values are the ones left after attaching.
        TASummaryGenerator.attachTASummary(obsProposal);

        Log.Logger logger = Log.logger(this);
        TimeAllocationBreakdown breakdown = obsProposal.getProposalFeedback().getTimeAllocationBreakdown();
        logger.info("TimeAllocationBreakdown " + breakdown);
        // Failed breakdown tests only log warnings and never stop the store.
        if (!breakdown.testExecutives())
            logger.warning("Invalid TimeAllocationBreakdown structure found.");
        if (!breakdown.testTotal())
            logger.warning("Invalid TimeAllocationBreakdown data found.");
    }

    /**
     * Perform the store action
     */
    @Override
    public void perform() {
        StoreInteractor gui = (StoreInteractor) getGui();
        Log.Logger logger = Log.logger(this);
        // Set when the project is moved into another cycle; it later forces the submit
        // confirmation and is passed to it together with the new Phase 1 flag.
        boolean cycleMoved = false;

        try {
            gui.busy(false, BUSY_START);

            logger.finer("Storing project to repository");
            ObsProject obsProject = gui.getObsProject();
            
            // If storing the project as a new project, confirm that this is the case
            boolean projectToBeStoredAsNew = gui.isProjectToBeStoredAsNew();
            // Storing as new needs explicit confirmation before any checks run.
            if (projectToBeStoredAsNew) {
                if (!gui.confirmAsNew())
                    throw new ConfirmationNotGivenException();
            }

            gui.busy(false, BUSY_OTHER);

            // And any other standard projectRepository data checks...
            checkDataOK(obsProject, gui);
            // Both checks throw on objection; the stale-SB case ends as information, and every
            // other objection ends as an error.
            checkObjectionsAgainstUserSubmitting(obsProject, gui);

            final String status = obsProject.getStatus();
            final boolean isDDT = obsProject.getIsDDT();
            // A DDT proposal already in Phase1Submitted can be neither resubmitted nor stored as
            // new, so the action ends with only an info message.
            if (isDDT && status == Status.STATE_PHASE1SUBMITTED) {
                gui.info("This DDT proposal has already been submitted.\n"
                        + "Sorry, you cannot re-submit a DDT proposal nor use it as a basis for a new project");
                return;
            }
            // True when the status is one in which the PI may edit Phase 1 science goals; the same
            // flag is reused below as middleOfPhase1.
            final boolean contains = ObsProject.getPIP1SGEditableStates().contains(status);
            // Only when the current user is the PI and the project is still PI-editable: if
            // updateExecutivesOfInvestigators reports a change, the store stops so the PI can
            // check the updated executives before resubmitting.
            if (this.userAuthenticator != null && obsProject.getPI().equals(this.userAuthenticator.getUsername()) && contains
                    && projectRecycler.updateExecutivesOfInvestigators(obsProject)) {
                GUIUtilities
                        .warning(null,
                                 "One or more investigators have changed to a Taiwanese institute since their details were first entered. Please check that their Executives are set"
                                   + " correctly and resubmit.");
                return;
            }

            if (gui.isValidationSkippable()) {
                logger.info("Be aware that client-side validation on submission was skipped");
            } else {
                gui.busy(true, BUSY_VALIDATING);
                ProblemListModel problems = new DefaultProblemListModel();
                ValidatorSetFactory.createStandardValidatorSet().validate(obsProject, problems);
                // Only problems of error severity or worse block the store; warnings pass.
                if (problems.hasErrorOrWorse()) {
                    throw new PersistenceException("project has validation errors", null, null,
                            "Re-run validation and correct all errors, first. Then retry to submit.",
                            "This project cannot be submitted because it is invalid.", null);
                }
            }

            gui.busy(false, BUSY_OTHER);
            final String cycle = obsProject.getObsProposal().getCycle();
            final boolean middleOfPhase1 = contains;

            // Outside PI-editable states, only a DDT project stored in place asks for cycle
            // confirmation, which is also told whether the project was Phase1Submitted.
            if (!middleOfPhase1) {
                if (isDDT) {
                    // confirm cycle if not PIP1
                    if (!projectToBeStoredAsNew) {
                        if (!gui.confirmSubmitToNewerCycle(cycle, status == Status.STATE_PHASE1SUBMITTED)) {
                            throw new ConfirmationNotGivenException("Submission of old project to new cycle cancelled");
                        }
                    }
                }
            }

            // Cycle moves happen only in PI-editable states and only for an in-place store.
            if (middleOfPhase1) {
                if (!projectToBeStoredAsNew) {
                    // Maybe move cycle (only in PIP1).
                    
                    if (isDDT) {
                        // Use DDT cycle instead of current cycle.
                        final String ddtCycleNumber = AlmaPolicies.getInstance().getDDTCycleNumber();
                        if (!cycle.equals(ddtCycleNumber)) {
                            cycleMoved = true;
                            MendMyStruct.moveToCurrentCycle(obsProject, ddtCycleNumber);

                        }

                    } else {
                        // again only for non DDT projects
                        final String cycleToUse =
                            obsProject.getObsProposal().isSupplementalCallProposal()
                                    ? AlmaPolicies.getInstance().getSupplementalCallCycleNumber() : AlmaPolicies
                                            .getInstance().getCycleNumber();
                        if (!cycle.equals(cycleToUse)) {
                            if (!gui.confirmSubmitToNewerCycle(cycle, status == Status.STATE_PHASE1SUBMITTED))
                            // confirm old project move to different cycle.
                            {
                                throw new ConfirmationNotGivenException("Submission of old project to new cycle cancelled");
                            }

                            // Use current cycle instead of given cycle.
                            cycleMoved = true;
                            MendMyStruct.moveToCurrentCycle(obsProject, cycleToUse);
                            projectToBeStoredAsNew = true;

                        }
                    }
                }

                // Attach the time allocation summary to the proposal.
                gui.busy(true, BUSY_SUMMARIES);
                // Summaries are attached only in PI-editable states, after any cycle move, so they
                // reflect the final cycle.
                generatePdfs(obsProject.getObsProposal());
            }

            // Everything from here to the repository call mutates the project in memory; none of
            // it is undone if a later step fails or is cancelled.
            gui.busy(true, BUSY_CONDITIONING);

            // SaveAs.
            if (projectToBeStoredAsNew) {
                try {
                    // The true argument renews entity IDs for a copy; a failure is only logged at
                    // fine level and the store continues.
                    MendMyStruct.renewIds(obsProject, true);
                } catch (UnknownEntityException | EntityException e1) {
                    logger.fine("Failure while renewing Entity-Ids of the project: " + e1);
                }
                // Be sure to reset the project state to Phase1 if we are not talking about
                // a Phase1 project:
                if (!ObsProject.STATUS_NEWPHASE1.equals(status)) {
                    if (ObsProject.STATUS_PHASE1SUBMITTED.equals(status))
                        MendMyStruct.resetStatusFromPhase1SubmittedToNewPhase1(obsProject);
                    else
                        MendMyStruct.resetStatusToNewPhase2(obsProject);
                }
                obsProject.clearSubmissionRecord();
            }

            // Very primitive algorithm -> can refine if too many dialogs
            final boolean submittable = ObsProject.getSubmittableStates().contains(status);
            final boolean notSubmittable = !submittable;
            final boolean storeBack = gui.getVariant() == ProjectRepository.StoreVariant.storeback;
            // An in-place store of a status outside the submittable set needs resubmit
            // confirmation.
            if (!projectToBeStoredAsNew && notSubmittable && !gui.confirmResubmit()) {
                throw new ConfirmationNotGivenException();
            }
            // && binds tighter than ||, so confirmation is asked for an in-place, non-storeback
            // store of a submittable project, or whenever the cycle was moved.
            if (!storeBack && submittable && !projectToBeStoredAsNew || cycleMoved) {
                if (!gui.confirmSubmit(ObsProject.STATUS_NEWPHASE1.equals(status) | cycleMoved, isDDT)) {
                    throw new ConfirmationNotGivenException();
                }
            }

            boolean nonPiSubmit = userAuthenticator != null && !obsProject.getPI().equals(userAuthenticator.getUsername());
            // Submitting someone else's project always needs an explicit confirmation when an
            // authenticator is present.
            if (nonPiSubmit && !gui.confirmSubmitAsNonPI(isDDT)) {
                throw new ConfirmationNotGivenException();
            }

            // For an out-of-date revision, Phase 2 projects ask the user with No as the default,
            // and declining ends the store quietly. Otherwise the revision numbers of every
            // decomposed document, files included, are updated.
            if (obsProject.isRevisionNumberOfProjectCurrent() == false) {
                
                if (ObsProject.isPhase2Project(status) 
                        && 
                        !GUIUtilities.confirm(null, "You are attempting to submit a project using a version of the OT from a more recent cycle than that used to create the original proposal. Do you wish to proceed?", GUIUtilities.DefaultResponse.NO)) {
                    gui.busy(false, BUSY_END);
                    return;
                }
                
                ImpexFactory.updateRevisionNumbersOfDocuments(Apdm_to_BO.decomposeIncludingFiles(obsProject));
            }

            // status changes for submit from states other than 'newPhase1' or 'newPhase2'
            if (!projectToBeStoredAsNew) {
                // In-place stores only: Broken moves to Repaired, where a failure is shown but the
                // store continues, and Approved becomes Phase2Submitted.
                final String s = status;
                if (s.equals(Status.STATE_BROKEN)) {
                    // fix broken project, if all OK
                    try {
                        MendMyStruct.pushStatusFromBrokenToRepaired(obsProject);
                    } catch (UnknownEntityException e) {
                        gui.error(e);
                    }
                } else if (s.equals(Status.STATE_APPROVED)) {
                    obsProject.setStatus(Status.STATE_PHASE2SUBMITTED);
                }
            }

            // ***************************************************************************
            // Below here can lead to events with listeners that will make changes to
            // the user's document in the IDE tree node. So we must be done checking
            // user data against interactions and decided if and when to proceed.
            // ***************************************************************************

            // Randomise fake entity IDs immediately before submission.
            try {
                // The false argument runs on every store, including as-new ones already renewed
                // above; a failure is only logged and the store continues.
                MendMyStruct.renewIds(obsProject, false);
            } catch (EntityException | UnknownEntityException e) {
                logger.fine("Failure while randomising fake entity IDs: " + e);
            }

            // Set the PI of all SBs to the project PI and sanitise the entity references to them.
            try {
                // Every SB in the plan is given the project PI before entity references are
                // sanitised; a failure is shown as an error, yet the store still proceeds.
                List<SchedBlock> sbs = obsProject.getObsProgram().getObsPlan().findSchedBlocks();
                for (SchedBlock sb : sbs) {
                    sb.setPIName(obsProject.getPI());
                }
                MendMyStruct.sanitizeEntityRefs(obsProject);
            } catch (UnknownEntityException | EntityException e) {
                gui.error(e);
            }

            // Store the project
            ObsProject storedProject = null;
            try {
                gui.busy(true, BUSY_STORING_DATA);
                storedProject = projectRepository().store(obsProject, gui.getVariant(), gui.getProgressListener());
            } catch (PersistenceException e) {
                // 409 (HTTP Conflict) means the repository holds a conflicting version: the user
                // may overwrite it with forceupdate, after which the JCS cache is cleared, or
                // cancel. Any other persistence error is rethrown to the generic handler.
                if (e.getErrorCode() == 409) {
                    if (gui.confirmSubmitForceUpdate()) {
                        storedProject = projectRepository().store(obsProject,
                                ProjectRepository.StoreVariant.forceupdate, gui.getProgressListener());
                        MiscUtils.resetJCSCache(); // clear the JCS cache
                    } else {
                        gui.busy(false, BUSY_END);
                        throw new ConfirmationNotGivenException("Submission over conflicting version cancelled");
                    }
                } else {
                    gui.busy(false, BUSY_END);
                    throw e;
                }
            }

            ActionLog.performed("Submit", obsProject, "to archive");
            // Post-processing
            gui.busy(false, BUSY_POSTPROCESS);

            // declare the copy as clean, since it is conform with what we stored at this stage
            UserEditRestrictionController.getInstance()
                    .projectDocumentReset(storedProject, new ImpexFactory.WorkingPersistenceData());
            // The stored copy becomes the clean baseline for edit restrictions and SB freshness,
            // so later edits and staleness are measured against what was stored.
            StaleSBDetector.getInstance().resetSBFreshnessMap(storedProject);

            gui.busy(false, BUSY_END);

            // The stored project is reported first, then displayed, then saved locally, in that
            // order.
            gui.info(storedProject);

            // Finalize.
            gui.displayAfterStore(storedProject);
            gui.saveProjectAfterStore();
        } catch (ConfirmationNotGivenException e) {
            // User refusals are logged at info level and shown as information, not as errors.
            gui.busy(false, BUSY_END);
            logger.info(e.getMessage());
            gui.info(e.getMessage());
        } catch (Exception e) {
            // Any other failure, including PersistenceException from the checks above, is logged
            // as severe and shown as an error.
            gui.busy(false, BUSY_END);
            logger.log(Level.SEVERE, "Encountered failure while storing the project: " + e, e);
            gui.error(e);
        } finally {
            // Repeats the finished state so early returns inside the try also leave the interactor
            // idle.
            gui.busy(false, BUSY_END);
        }
    }
}
