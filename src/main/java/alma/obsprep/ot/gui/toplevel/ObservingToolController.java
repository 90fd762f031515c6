package alma.obsprep.ot.gui.toplevel;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObservatoryGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.editors.misc.UserEditRestrictionController;
import alma.obsprep.bo.obsproposal.ProposalFeedback;
import alma.obsprep.ot.editors.sciencegoals.StandardProjectTimeEstimateSummary;
import alma.obsprep.ot.editors.sciencegoals.UnableToGenerateProjectTimeSummaryException;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.valdef.DefaultProblemListModel;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.ValidatorSetFactory;
import alma.obsprep.roledirectory.RoleDirectory;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.ScienceGoalSchedBlockGenerator;
import alma.obsprep.services.userlookup.UserLookupRemote;
import alma.obsprep.util.GUIUtilities;
import alma.observatorycharacteristics.policies.AlmaPolicies;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

/**
 * Controls the program; one instance (getMyInstance) drives the main window.
 */
public class ObservingToolController {

    /**
     * Created on the first getMyInstance call, under the class lock.
     */
    private static ObservingToolController myInstance;

    private ObservingToolGui gui;

    private ObsProject primaryProject;

    /** The file the primary project was last opened from or saved to; null if none. */
    private File projectFile;

    private final DefaultProblemListModel problems = new DefaultProblemListModel();

    /** The clients of the observatory's services. */
    public final ServiceHeap heap = new ServiceHeap();

    private final UserAuthenticator userAuthenticator = new UserAuthenticator();

    /**
     * Built during field initialisation, before the constructor body runs, from the ot.operations
     * property.
     */
    private final RoleDirectory roleDirectory =
            new RoleDirectory(InitServices.getPropertyHandler().getProperty("ot.operations"));

    public ObservingToolController() {
        // The lookup client gets its configured URL before it goes into the heap.
        UserLookupRemote userLookup = new UserLookupRemote();
        userLookup.setUrl(InitServices.getPropertyHandler().getProperty("ot.userlookup.url"));
        heap.setUserLookup(userLookup);
        // It listens to project import from now on: each imported project's Phase 2 goals are paired with their Phase 1 twins.
        UserEditRestrictionController.getInstance();
    }

    public static synchronized ObservingToolController getMyInstance() {
        // Synchronized, so threads asking at the same time get the same instance.
        if (myInstance == null) {
            myInstance = new ObservingToolController();
        }
        return myInstance;
    }

    /** The main window of the single instance; null before it is opened. */
    public static ObservingToolGui getOTGui() {
        // Creates the controller if none exists yet.
        return getMyInstance().getGui();
    }

    public ObservingToolGui getGui() {
        return gui;
    }

    /** Creates and shows the main window, on the event thread. */
    public void openMainWindow() {
        // Runs later on the event thread, so gui is still null when this method returns.
        SwingUtilities.invokeLater(() -> {
            gui = new ObservingToolGui();
            // Both parent-window holders get the window before it is shown, so dialogs opened from
            // it have their owner.
            GuiFactory.getFactory().setParentWindow(gui);
            GUIUtilities.setParentWindow(gui);
            gui.setVisible(true);
            heap.getNetworkServiceHandler().goOnline();
        });
    }

    /** The project the program works on, or null. */
    public ObsProject getPrimaryProject() {
        return primaryProject;
    }

    /** Makes the project the one the program works on, and shows it in the tree (with no problems listed). */
    public void setPrimaryProject(ObsProject project) {
        // Problems found on the previous project are dropped along with it.
        primaryProject = project;
        // With no project the current proposal is cleared.
        ObsProposal.setCurrent(project == null ? null : project.getObsProposal());
        problems.clear();
        // Before the main window exists only the fields change.
        if (gui != null) {
            // Read-only is set before the project goes into the tree.
            gui.getProjectTree().setReadonly(ObservingToolGui.isReadonly(project));
            gui.getProjectTree().setProject(project);
        }
    }

    public UserAuthenticator getUserAuthenticator() {
        return userAuthenticator;
    }

    /** What the roles of the user allow. */
    public RoleDirectory getRoleDirectory() {
        return roleDirectory;
    }

    /** A new project with an empty proposal becomes the primary project. */
    public ObsProject newProposal() {
        ObsProject project = ObsProject.createObsProject();
        // a new proposal is for the current cycle (StorePerformer asks before moving any other)
        project.getObsProposal().setCycle(AlmaPolicies.getInstance().getCycleNumber());
        setPrimaryProject(project);
        // Cleared after the switch, so a new proposal has no file to be saved to.
        projectFile = null;
        return project;
    }

    public ObsProject openProject(File file) throws IOException {
        // If reading fails, the primary project and its file stay as they were.
        ObsProject project = ImpexFactory.getInstance().openProject(file);
        setPrimaryProject(project);
        projectFile = file;
        return project;
    }

    public void saveProject(File file) throws IOException {
        ImpexFactory.getInstance().saveProject(primaryProject, file);
        // Reached only when the save succeeds, so a failed save keeps the old file.
        projectFile = file;
    }

    public File getProjectFile() {
        return projectFile;
    }

    /** Adds a new science goal to the proposal of the folder. */
    public ScienceGoal addScienceGoal(PhaseISciencePlanCollection sciencePlan) {
        ScienceGoal goal = ScienceGoal.createScienceGoal();
        ObsProposal proposal = sciencePlan.getObsProposal();
        // The proposal names the goal before the goal is added to it.
        goal.setName(proposal.newGoalName());
        proposal.addAbstractScienceGoal(goal);
        return goal;
    }

    /** A new calibrator survey goal in the proposal's science plan. */
    public ObservatoryGoal addObservatoryGoal(PhaseISciencePlanCollection sciencePlan) {
        ObservatoryGoal goal = ObservatoryGoal.createCalibratorSurveyGoal();
        sciencePlan.getObsProposal().addAbstractScienceGoal(goal);
        return goal;
    }

    /**
     * The goal's parent must be an ObsProposal, or the cast throws ClassCastException.
     */
    public void removeScienceGoal(AbstractScienceGoal goal) {
        ((ObsProposal) goal.getParent()).removeAbstractScienceGoal(goal);
    }

    /** The problems the last validation found; the main window lists them. */
    public ProblemListModel getProblems() {
        return problems;
    }

    /**
     * Runs the standard validator set on the primary project; the problems replace those of the
     * last run, and each marks the node of its object in the tree.
     */
    public void validateProject() {
        // Cleared even with no primary project, so the list then ends empty.
        problems.clear();
        if (primaryProject != null) {
            ValidatorSetFactory.createStandardValidatorSet().validate(primaryProject, problems);
        }
        // The tree gets the list even when it is empty.
        if (gui != null) {
            gui.getProjectTree().markProblems(problems);
        }
    }

    /**
     * Generates the SBs of the goal; they replace the goal's earlier SBs once all are made.
     * WizardSBGenerationException when the goal's SBs cannot be generated.
     */
    public ObsUnitSet generateSchedBlocks(ScienceGoal goal) {
        // The SBs go into a fresh set; the goal's set is replaced only after generate returns, so
        // a failure leaves the old SBs on the goal.
        ObsUnitSet obsUnitSet = ObsUnitSet.createObsUnitSet();
        obsUnitSet.setName(goal.getNameOrDefault());
        new ScienceGoalSchedBlockGenerator(goal, obsUnitSet, true).generate();
        goal.setObsUnitSet(obsUnitSet);
        return obsUnitSet;
    }

    /** Works out the time, data-rate, time-allocation, band and array estimates of the open proposal. */
    public ProposalFeedback refreshProposalFeedback() throws InvalidObsProgramParametersException {
        // Needs a primary project; with none this throws NullPointerException.
        ProposalFeedback feedback = primaryProject.getObsProposal().getProposalFeedback();
        feedback.fill();
        return feedback;
    }

    /** The time estimate summary of the open proposal's science goals, as an XHTML page. */
    public String getTimeEstimateSummary() throws UnableToGenerateProjectTimeSummaryException, UnknownEntityException {
        // Needs a primary project; with none this throws NullPointerException.
        return new StandardProjectTimeEstimateSummary(primaryProject.getObsProposal().getAbstractScienceGoal()).info();
    }
}
