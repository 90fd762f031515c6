package alma.obsprep.ot.editors.misc;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProgram;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.guiutil.mvc.MultipageViewException;
import alma.obsprep.ot.editors.sciencegoals.MultiResolutionElementTable;
import alma.obsprep.ot.gui.factory.Table;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.persistence.ImpexFactory;
import alma.obsprep.ot.persistence.ProjectResetListener;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.ot.valdef.others.UserRestrictionsProvider;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.problems.Problem;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.services.network.roledirectory.RoleDirectoryServiceHelper;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;

/**
 * Due to the complexities of dealing with the scenario where extensive structural changes have happened between Phase 1 and Phase 2, 
 * this controller is responsible for handling cases where - The PI in the Phase 2 tool wants to edit a Phase 2 science goal with new changes that part of the Science goal is new (ie does not exist in Phase 1)
 * (ie from the Phase 1 version), and so the user is free to edit the new part of the science goal BUT does not get to edit the original part that has been imported
 * from Phase 1 or modify the information that might have been imported from an ED. In other words, the PI can edit the new structural changes but cannot edit the old aspects
 * of the science goal.
 * 
 * This class manages this. It is responsible for the following tasks:-
 * <ul>
 * <li>Maintains a list of colours to map control enable/disable to </li>
 * <li>Holds map of Science Goals with specific information about whether it's user editable or not.</li>
 * <li>Listens to project resets and user authentication and determines if it needs to refresh the GUI aspects</li>
 * <li>Disables controls that should not be edited by the PI when structural changes occur</li>
 * <li>Changes the colour of the controls to Blue to notify the PI - for textbox, comboboxes, JTables</li>
 * <li>Resets the colour to the previous colour when control enable/disable colour changes (cannot assume it's white)</li>
 * <li>Performs (Phase 2) validation checks that it's a major change, and adds necessary warnings/errors to the problem model</li>
 * <li>Initialises the map from the project argument performed when importing the project</li>
 * <li>Manages persistence to save the major change detection, so that it is a "one way street" - if it has been flagged as a major change, it cannot be undone</li>
 * </ul>
 */
public class UserEditRestrictionController implements ProjectResetListener, RoleDirectoryService.UserAuthenticatesListener {
	/**
	 * Colour representing that all users can edit values
	 */
	public static final Color EDITABLE_BY_ALL_COLOUR = Color.WHITE;
	
	/**
	 * Colour representing that PI can edit values for a science goal
	 */
	public static final Color PI_CAN_EDIT_COLOUR = new Color(191, 204,255);
	
	/**
	 * Indicates if the comparison due to structural changes between P1 and P2 is not possible.
	 */
	private boolean phasesComparisonNotPossible = false;
	
	/**
	 * Holds the controls affected by the user edit restriction. Used so that batch changes to visibility can be performed easily.
	 */
	private List<JComponent> userEditRestrictionAffectedComponents = new ArrayList<>();
	
	/**
	 * Holds the major edit information for each Science Goal
	 */
	private Map<ScienceGoal, UserEditRestriction> majorEditRestrictions = new HashMap<>();
	
	/**
	 * Holds any previous persisted information of what Science Goals has major changes between P1 and P2
	 */
	private List<MajorChangePersistence> majorChangePersistenceData = new ArrayList<>();
	
	
	/**
	 * Represents an association of the P2 SG with the fact that it has experienced a major change between P1 and P2.
	 * This is only used so that persistence between it and the project works.
	 */
	public static class MajorChangePersistence implements Serializable {
		/**
		 * Fixed serial version so instances saved with the project can be read back by Java
		 * serialization.
		 */
		private static final long serialVersionUID = 6723784416725625585L;

		/**
		 * Name of the P2 Science Goal. Cannot use ScienceGoal directly as if it's modified, equals() works in a different
		 * way due to mutability
		 */
		private String p2SGName;
		
		/**
		 * States whether the P2 Science Goal associated with this instance has had major changes when compared to P1 or not.
		 */
		private Boolean isMajorChangeDetected;
		
		
		/**
		 * Goals are matched to persisted entries by name only, so two goals with the same name
		 * share one persisted flag.
		 */
		public MajorChangePersistence(String p2SGName,
				Boolean isMajorChangeDetected) {
			super();
			this.setP2SGName(p2SGName);
			this.setIsMajorChangeDetected(isMajorChangeDetected);
		}

		public String getP2SGName() {
			return p2SGName;
		}

		public void setP2SGName(String p2sgName) {
			p2SGName = p2sgName;
		}

		public Boolean getIsMajorChangeDetected() {
			return isMajorChangeDetected;
		}

		public void setIsMajorChangeDetected(Boolean isMajorChangeDetected) {
			this.isMajorChangeDetected = isMajorChangeDetected;
		}

	};

	
	/**
	 * Text for one predicate: used as the warning or error for a goal when the predicate at the
	 * same position reports a structural change.
	 */
	public static class ValidationReport {
		/**
		 * Main problem description
		 */
		private String description;
		
		/**
		 * User suggestion on how to deal with the error
		 */
		private String suggestion;
		
		
		public ValidationReport(String description, String suggestion) {
			super();
			this.setDescription(description);
			this.setSuggestion(suggestion);
		}


		public String getDescription() {
			return description;
		}


		public void setDescription(String description) {
			this.description = description;
		}


		public String getSuggestion() {
			return suggestion;
		}


		public void setSuggestion(String suggestion) {
			this.suggestion = suggestion;
		}

	};
	
	
	
	/**
	 * Holds state to be used for GUI editing state and validation reports
	 */
	public class UserEditRestriction {
		/**
		 * Provides information on the reason why this is a major edit, or a held that comparison is not possible
		 */
		private String majorChangeReason = "";
		
		/**
		 * Holds state - whether the P2 Science Goal associated with this UserEditRestriction wrapper
		 * is a major change or not. This uses the predicates in the UserRestrictionsProvider to do this
		 * evaluation
		 */
		private boolean isMajorChangeDetected = false;
		
		/**
		 * Represents if GUI changes have happened in the P2 Science Goal
		 */
		private boolean isNecessaryToReevaluateMajorChange = true;
		
		/**
		 * List of predicates that determines if the Phase 2 SG has had structural changes between phases or not.
		 */
		private List<Predicate<UserEditRestriction>> userRestrictionPredicates = null;
		
		/**
		 * The P1 SG
		 */
		private ScienceGoal p1SG = null;
		
		/**
		 * The P2 SG
		 */
		private ScienceGoal p2SG = null;
		
		/**
		 * The report that maps to each userRestrictionPredicate. As such, the reports should be in the same order as the predicates, i.e.
		 * the report at a given position describes the failure of the predicate at the same position.
		 */
		private List<ValidationReport> validationReports = null;
		
		
		
		/**
		 * Returns if the P2 SG has had major changes compared to P1 or not.
		 * @return If the P2 SG has had major changes compared to P1 or not.
		 */
		public boolean isMajorChangeDetected() {
			return isMajorChangeDetected;
		}
		
		/**
		 * Sets if it's a major change or not detected. NOTE that if false is passed, then the reason is reset as it will be irrelevant
		 * @param isMajorChangeDetected - if it's a major change detected or not.
		 * @return - if the isMajorChangeDetected flag is set to true.
		 */
		public boolean setMajorChangeDetected(boolean isMajorChangeDetected) {
			// Returns the value passed in, so callers can set the flag and return it in one
			// statement, as isPreExistingP2GMajorEditsInPlace does.
			this.isMajorChangeDetected = isMajorChangeDetected;

			// Clearing the reason keeps the rule that a blank reason means no major change.
			if (!isMajorChangeDetected) {
				this.setMajorChangeReason("");
			}

			return isMajorChangeDetected;
		}

		/**
		 * Sets the P1 science goal
		 * @param p1sg
		 */
		public void setP1SG(ScienceGoal p1sg) {
			p1SG = p1sg;
		}
		
		/**
		 * Returns the P1 SG counterpart
		 * @return The P1 SG counterpart
		 */
		public Optional<ScienceGoal> getP1SG() {
			// p1SG stays null until set, so this is empty for a restriction whose P1 counterpart
			// was never assigned.
			return Optional.ofNullable(p1SG);
		}

		/**
		 * Returns the P2 SG
		 * @return The P2 SG
		 */
		public ScienceGoal getP2SG() {
			return p2SG;
		}
		
		/**
		 * Sets the P2 SG.
		 * @param p2SG - The P2 SG to associate with this UserEditRestriction
		 */
		public void setP2SG(ScienceGoal p2SG) {
			this.p2SG = p2SG;
		}

		/**
		 * The list of user restriction predicates that determines if the two Science Goals have a major change in
		 * structure between Phase 1 and Phase 2
		 * @return The list of user restriction predicates that determines if the two Science Goals have a major change in
		 * structure between Phase 1 and Phase 2
		 */
		public List<Predicate<UserEditRestriction>> getUserRestrictionPredicates() {
			return userRestrictionPredicates;
		}

		/**
		 * Sets the user restriction predicates that will determine if two science goals have had major changes in structure between
		 * Phase 1 and Phase 2.
		 * @param userRestrictionPredicates - The user restriction predicates that will determine if two science goals have had major changes in structure between
		 * Phase 1 and Phase 2
		 */
		public void setUserRestrictionPredicates(
				List<Predicate<UserEditRestriction>> userRestrictionPredicates) {
			this.userRestrictionPredicates = userRestrictionPredicates;
		}

		/**
		 * Returns if GUI changes has happened in the P2 Science Goal, or imported data, requiring reevaluation of the phases
		 * @return  if GUI changes has happened in the P2 Science Goal, or imported data, requiring reevaluation of the phases
		 */
		public boolean isNecessaryToReevaluateMajorChanges() {
			return isNecessaryToReevaluateMajorChange;
		}

		/**
		 * Sets the need to reevaluate if GUI changes has happened in the P2 Science Goal, or imported data, requiring reevaluation of the phases
		 * @param isNecessaryToReevaluateMajorChange - Does need reevaluation as GUI changes has happened in the P2 Science Goal, or imported data
		 */
		public void setNecessaryToReevaluateMajorChange(
				boolean isNecessaryToReevaluateMajorChange) {
			this.isNecessaryToReevaluateMajorChange = isNecessaryToReevaluateMajorChange;
		}

		
		/**
		 * Sets the validation reports. Note that these must match up to the userRestrictionPredicate list size (i.e. there should be the
		 * same number of reports as predicates due to the positional mapping). Additionally, each report should map onto the respective
		 * userRestrictionPredicate.
		 * 
		 * @see #userRestrictionPredicates
		 * 
		 * @param reports
		 */
		public void setValidationReports(List<ValidationReport> reports) {
			// Null is rejected because performUserRestrictedValidationChecks reads this list by
			// predicate position.
			if (reports == null) {
				throw new NullPointerException("Illegal argument. The argument cannot be null: validationReports");
			}
			
			// Stored as given, not copied; its order must stay aligned with the predicate list.
			this.validationReports = reports;
		}

		public List<ValidationReport> getValidationReports() {
			return validationReports;
		}

		/**
		 * Returns the reason why this is indicated as a major change, or if comparison isn't possible
		 * @return The reason why this is indicated as a major change, or if comparison isn't possible. If blank, then it's not a major change or comparison is possible
		 */
		public String getMajorChangeReason() {
			return majorChangeReason;
		}

		/**
		 * Sets the reason why this is a major change
		 * @param majorChangeReason The reason why this is a major change
		 */
		public void setMajorChangeReason(String majorChangeReason) {
			this.majorChangeReason = majorChangeReason;
		}
		
		
	};
	
	/**
	 * The single instance of this class
	 */
	private static UserEditRestrictionController instance = null;
	
	/**
	 * Represents the list of component classes that should have it's back colour changed when other controls are editable by the PI
	 */
	private ImmutableList<Class> componentsTypesColourControlled = ImmutableList.of(JTextField.class, JComboBox.class);
	
	
	/**
	 * This lists the previous colours of controls that changed to happen. This is used to reset to the colour prior to a colour change being applied.
	 * Uses the identity hashcode (memory location) of the control to find the previous colour.
	 */
	private Map<Component, Color> previousBackgroundColourMap = new ConcurrentHashMap<>();
	
	/**
	 * Registering here means the single instance receives every project import through
	 * projectDocumentReset.
	 */
	private UserEditRestrictionController() {
		ImpexFactory.getInstance().addProjectImportListener(this);
	}
	
	/**
	 * Returns the one instance of this class
	 * @return The one instance of this class
	 */
	public static synchronized UserEditRestrictionController getInstance() {
		// Synchronized so that concurrent first calls create only one instance and register only
		// one import listener.
		if (instance == null) {
			instance = new UserEditRestrictionController();
		}
		
		return instance;
	}
	
	/**
	 * This is invoked when a new project is opened, with the persisted major change information
	 * held in the persistenceData argument.
	 * 
	 * It is responsible for setting up the corresponding map so that the UI state can be properly updated.
	 */
	@Override
	public void projectDocumentReset(ObsProject project, ImpexFactory.WorkingPersistenceData persistenceData) {
		Log.logger(UserEditRestrictionController.class).info("Project imported - setting up user major change restrictions");
		// The persisted flags are checked by name before any predicate runs, so a major change
		// recorded earlier stays in force for that goal.
		majorChangePersistenceData = ImmutableList.copyOf(persistenceData.getMajorChangePersistenceData());
		
		try {
			// A failure is only logged; the persisted flags set above still apply.
			initialiseManagedFields(project);
		} catch (UnknownEntityException ex) {
			Log.logger(UserEditRestrictionController.class).severe("Unable to set up P2 major-edit restrictions : " + ex.getMessage());
		}
	}
	
	/**
	 * Resets the locals field values. Used when a new project is created or imported.
	 */
	public void reset() {
		majorEditRestrictions.clear();
	}
	
	
	/**
	 * Initialises the managed fields. This is expensive, and only invoked when a project is imported at the start
	 * This is used to detect what Science Goals have had major changes between P1 and P2, and thus can configure the majorEditRestrictions collection
	 * so that each Science Goal is mapped onto an appropriate UI state.
	 * 
	 * @param obsProject - The imported project
	 * @throws  UnknownEntityException if something has gone wrong
	 * @throws NullPointerException if obsProject is null - since this is not recoverable
	 */
	private void initialiseManagedFields(ObsProject obsProject) throws UnknownEntityException {
		// A null project is thrown, unlike a missing proposal or program, which just returns.
		if (obsProject == null) {
			throw new NullPointerException("Illegal argument. The argument cannot be null: project");
		}
			
		// Cleared first so the previous project's result does not carry over.
		phasesComparisonNotPossible = false;
		
		ObsProposal obsProposal = obsProject.getObsProposal();
		ObsProgram obsProgram = obsProject.getObsProgram();
		
		// Without both phases there is nothing to compare; the flag stays false and the
		// restriction map is left as it was.
		if ((obsProposal == null) || (obsProgram == null)) {
			return;
		}

		ScienceGoal[] p1ScienceGoals = obsProposal.getAbstractScienceGoalScienceGoal();
		ScienceGoal[] p2ScienceGoals = obsProgram.getAbstractScienceGoalScienceGoal();

		// Cleared only once both phases exist; the two length checks below then return with the
		// map empty.
		reset();
		
		// With no P1 goals every goal counts as a major change, because
		// isPreExistingP2GMajorEditsInPlace returns true while phasesComparisonNotPossible is set.
		if (p1ScienceGoals.length == 0) {
			Log.logger(UserEditRestrictionController.class).info("No phase 1 science goals detected - cannot setup minor edit restrictions");
			phasesComparisonNotPossible = true;
			
			return;
		}
		
		
		// Counts must match before names are compared, e.g. 3 P1 goals against 4 P2 goals stops
		// here with comparison marked not possible.
		if (p1ScienceGoals.length != p2ScienceGoals.length) {
			Log.logger(UserEditRestrictionController.class).info("Different number of science goals in P1 and P2");
			phasesComparisonNotPossible = true;
			
			return;
		}
		
		
		for (ScienceGoal p2ScienceGoal : p2ScienceGoals) {
			ScienceGoal p1ScienceGoal = null;
			
			for (ScienceGoal counterP1ScienceGoal : p1ScienceGoals) {
				// StringUtils.equals also matches two null names. No break, so with duplicate
				// names the last matching P1 goal is used.
				if (StringUtils.equals(counterP1ScienceGoal.getName(), p2ScienceGoal.getName())) {
					p1ScienceGoal = counterP1ScienceGoal;
				}
			}
			
			
			UserEditRestriction restriction = new UserEditRestriction();
			
			// One unmatched name stops the pairing; goals paired before it keep their entries, but
			// the flag makes every goal a major change anyway.
			if (p1ScienceGoal == null) {
				Log.logger(UserEditRestrictionController.class).info("Cannot find P1 science goal counterpart to P2 science goal");
				phasesComparisonNotPossible = true;
				break;
			}
			
		
			restriction.setP1SG(p1ScienceGoal);
			restriction.setP2SG(p2ScienceGoal);
			
			// Later checks read the predicates and validation reports from this restriction, and
			// nothing else in this class sets them.
			UserRestrictionsProvider.getUserRestrictionPredicates(restriction);

			// Keyed by the P2 goal instance, so later lookups depend on ScienceGoal equals and
			// hashCode; a goal not found is treated as a major change.
			this.majorEditRestrictions.put(p2ScienceGoal, restriction);
		}
		
	}
	
	
	/**
	 * Sets the affected component's visibility based on the PI based on present changes. Invoking this will set the
	 * visibility of the controls.
	 * 
	 * Note that if a user is a privileged P2G user, then this will enable it.
	 * 
	 * Any colour controlled components that are registered in this class will have their background colour set
	 * to PI_CAN_EDIT_COLOUR if the PI can edit it.
	 *
	 * @param g - the Science Goal to perform the visibility check on
	 */
	public void setComponentVisibility(ScienceGoal g) {
		/*
		 * Can only show if not a CC, or User is not a privileged user, and all observations were created in Phase 1. This prevents scenarios that allow deletion
		 * of Scheduling Blocks, then saving and then allowing structural editing
		 */
		boolean canEdit = false;
		// Every SB must be deletable for the PI to edit; one non-deletable SB locks the goal. A
		// goal with no SBs counts as deletable.
		List<SchedBlock> sbs = SchedBlockWorker.findSBsInSG(g);
		boolean canDeleteScienceGoal = true;

		// Check every SB is deletable first - easiest check
		for (SchedBlock sb: sbs) {
			if (!sb.isDeletable()) {
				canDeleteScienceGoal = false;
				break;
			}
		}
		
		// P2G users always get edit access; anyone else must not be a contact scientist, must have
		// all SBs deletable and must have no major change.
		boolean isUserP2gUser = RoleDirectoryServiceHelper.isUserP2G();

		boolean userIsCc = false;
		
		try {
			// If this check fails the method returns without touching any component, so the
			// previous enabled states and colours stay.
			userIsCc = RoleDirectoryServiceHelper.isContactScientist(g.getObsProposal().getObsProject());
		} catch (UnknownEntityException ex) {
			Log.logger(UserEditRestrictionController.class).warning("Unable to determine if user is a contact scientist for the project");
			return;
		}
		
		/*
		 * If privileged user, just allow all user to change. Privileged users bypass GUI
		 * If user is not a CC and can canDeleteScienceGoal, then can edit
		 * 
		 * 
		 * If there's a major change already, then it's not deletable (i.e. user spotted a major change manually and deleted SBs)
		 */
		if (isUserP2gUser || (!userIsCc && canDeleteScienceGoal && !isPreExistingP2GMajorEditsInPlace(g))) {
			/*
			 * Grant all GUI access
			 */
			canEdit = true;
		} else {
			canEdit = false;
		}
		
		// Copied to a final local because the lambda below can only capture effectively final
		// variables.
		final boolean FINAL_CAN_EDIT = canEdit;
		
		// Set visibility of controls
		// PI can still see structural details of the SG.
        userEditRestrictionAffectedComponents.stream().forEach(e -> {
            // Handled before the Table branch and only enabled or disabled, without the table
            // colour handling below.
            if (e instanceof MultiResolutionElementTable) {
                e.setEnabled(FINAL_CAN_EDIT);
            } else if (Table.class.isAssignableFrom(e.getClass())) {
                /*
                 * If the PI can edit, then we want the visual GUI to represent that
                 */
            	Table table = (Table) e;
            	
            	// The PI-edit colour is shown only to a non-P2G user who can edit; P2G users and
            	// locked PIs see the normal table state.
            	if (FINAL_CAN_EDIT && !isUserP2gUser) {
					table.setEnabled(FINAL_CAN_EDIT, PI_CAN_EDIT_COLOUR);
				
				} else {
					/*
					 * User is a CC - background colour of recipe table should always be white, regardless. p2g users should be able to edit all elements, regardless of the viewing mode
					 */
					table.setEnabled(FINAL_CAN_EDIT);
					
				}
            	
            } else {
                e.setEnabled(FINAL_CAN_EDIT);
            }
            
            /*
             * Now perform setting the colour of the enabled objects. If it's from the list of controls to edit the colour of
             */
            if (isComponentColourControlled((Component) e)) {
				/*
				 * If it exists in the map, then get what the previous colour was. Otherwise, assume white
				 */
				Color prevColour = UserEditRestrictionController.EDITABLE_BY_ALL_COLOUR;

				if (previousBackgroundColourMap.containsKey(e)) {
					prevColour = previousBackgroundColourMap.get(e);
				} 
				
				// Same rule as for tables, e.g. a non-CC PI with all SBs deletable and no major
				// change gets PI_CAN_EDIT_COLOUR; everyone else gets the recorded or white colour.
				Color newColour = (FINAL_CAN_EDIT && !isUserP2gUser)
						? UserEditRestrictionController.PI_CAN_EDIT_COLOUR
						: prevColour;
				
				((Component) e).setBackground(newColour);
			}
        });
	}
	
	
	
	
	/**
	 * Returns whether major changes to a Science Goal between phases exist or not.
	 * 
	 * This will do one of the following
	 * <ul>
	 * <li>Return false if the user is a privileged user.</li>
	 * <li>Return true if the phases could not be compared.</li>
	 * <li>Return true if a major change was persisted for the Science Goal.</li>
	 * <li>Return true if there was an issue with comparing the Science Goals</li>
	 * <li>Return true if the P2 Science goal has at least one structural change</li>
	 * </ul>
	 * 
	 * It is up to the caller to determine if a user is allowed to do this.
	 * 
	 * @param scienceGoal = The Science Goal to verify if PI can edit or not
	 * @return false if the user is a privileged user or no major change has been detected, otherwise true.
	 * 
	 */
	public boolean isPreExistingP2GMajorEditsInPlace(ScienceGoal scienceGoal) {
		boolean isUserP2gUser = RoleDirectoryServiceHelper.isUserP2G();

		// Checked first, so privileged users never see a major change, even with persisted flags
		// or a failed comparison.
		if (isUserP2gUser) {
			return false;
		}

		if (this.phasesComparisonNotPossible) {
			/*
			 * Getting here means that any attempts to compare phases has detected there's inconsistencies. This needs to be
			 * flagged off as a major edit, since it means at some point in importing, a change has occurred.
			 */
			Log.logger(UserEditRestrictionController.class).fine("Phases comparision is not possible");
			return true;
		}
		
		if (!isUserP2gUser) {
			// A persisted major change wins over fresh evaluation, keeping it one way; a persisted
			// false still lets the predicates run.
			for (MajorChangePersistence persistData : this.majorChangePersistenceData) {
				// Find the Science Goal with the match
				if (StringUtils.equals(persistData.getP2SGName(), scienceGoal.getName())
						&& Boolean.TRUE.equals(persistData.getIsMajorChangeDetected())) {
					return true;
				}
			}
		}
		
		// At this point, both P1 and P2 have been compared, and the comparison at a top level is possible
		
		if (!this.phasesComparisonNotPossible && this.majorEditRestrictions.containsKey(scienceGoal)) {
			// Get the corresponding P1 science and P2 science goal. Then compare them
			
			UserEditRestriction restriction = this.majorEditRestrictions.get(scienceGoal);
			
			if (!restriction.getP1SG().isPresent()) {
				// Cannot find acompanying P1 science goal, so cannot compare the science goals. This also means that P2 changes are not possible
				Log.logger(UserEditRestrictionController.class).fine("P1 SG counterpart is missing: PI cannot change P2 SG");
				
				return true;
			}
			
			// Evaluate the predicates if changes to the GUI occurred, or fresh data was imported into the GUI
			if (restriction.isNecessaryToReevaluateMajorChanges()) {
				// Cleared before evaluation, so the result set below is cached and returned until
				// the flag is set again.
				restriction.setNecessaryToReevaluateMajorChange(false);
			
				// Predicates run in order and the first that returns true decides; later
				// predicates are not run here.
				for (Predicate<UserEditRestriction> p : restriction.getUserRestrictionPredicates()) {
					try {
						if (p.test(restriction)) {
							/*
							 * Getting here means that a change has been detected despite phase 1 and 2 having the same structure. This makes the project non editable by the PI
							 */
							// If predicate is positive, then it has failed. Project must now be a privileged user project
							if (!isUserP2gUser) {
								return restriction.setMajorChangeDetected(true);
							}
						}
					} catch (UserRestrictionsProvider.UserRestrictionComparisonNotPossibleException notPossibleException) {
						// Indicate that there's been a change
						Log.logger(UserEditRestrictionController.class).fine("Unable to execute the predicate: PI cannot change P2 SG");

						// The exception message becomes the reason returned by
						// getMajorChangeReason.
						restriction.setMajorChangeReason(notPossibleException.getMessage());
						
						return restriction.setMajorChangeDetected(true);
					}
				}

				// At this point, the changes has been evaluated to see if the user can edit or not
				return restriction.setMajorChangeDetected(false);

			} else {
				// No reevaluation needed - return the previously evaluated result
				return restriction.isMajorChangeDetected();
			}

			
		} else {
			// No map for this Science Goal, so assume the PI cannot edit it
			return true;
		}


	}
	
	/**
	 * When user restrictions exist, this checks if any level of change has resulted in the project now being
	 * locked down to the PI.
	 * 
	 * For each predicate that detects a structural change, the corresponding validation report is added to the model - 
	 * as a warning for a p2g privileged user, otherwise as an error.
	 * 
	 * If a major change has occured due to predicates not being able to be evaluated due to structural changes, then 
	 * a major problem/warning is added.
	 * 
	 * @param sg - The ScienceGoal to perform validation checks on
	 * @param model - The model to add problems to
	 * 
	 */
	public void performUserRestrictedValidationChecks(ScienceGoal sg, ProblemListModel model) {
		// The same findings become warnings for privileged users and errors for everyone else.
		boolean isUserP2gUser = RoleDirectoryServiceHelper.isUserP2G();

		
		// Mirrors isPreExistingP2GMajorEditsInPlace: no comparison, or no entry for this goal,
		// yields the single structure-altered problem.
		if (!this.phasesComparisonNotPossible && majorEditRestrictions.containsKey(sg)) {

			UserEditRestriction restriction = majorEditRestrictions.get(sg);
			
			if (!restriction.getP1SG().isPresent()) {
				// With no P1 counterpart only the generic problem is added and the predicates are
				// not run.
				createComparisonNotPossibleValidationReport(sg, model, restriction.getMajorChangeReason());

				return;
			}
			
			// Asserts only run with -ea; otherwise a report list shorter than the predicate list
			// shows up as IndexOutOfBoundsException at the get below.
			assert (restriction.getUserRestrictionPredicates() != null) 
				&& (restriction.getValidationReports() != null);
			
			assert restriction.getUserRestrictionPredicates().size() == restriction.getValidationReports().size() : "Ensure that the number of validation reports matches the number of predicates that they should map to";
			
			int reportIndex = 0;
			
			for (Predicate<UserEditRestriction> p : restriction.getUserRestrictionPredicates()) {
				try {
					// Unlike isPreExistingP2GMajorEditsInPlace, every predicate is run here, so
					// each structural change adds its own problem.
					if (p.test(restriction)) {
						// Need to get the corresponding validation report for this failed predicate
						// The ordering of reports matches the predicates, so no need to do a search
						ValidationReport report = restriction.getValidationReports().get(reportIndex);
						final Problem newProblem;
						
						// NOTE that if this is a privileged user, it must be a warning
						if (isUserP2gUser) {
							newProblem = DefaultProblem.createWarning(report.getDescription(), report.getSuggestion(), sg);
						} else {
							newProblem = DefaultProblem.createError(report.getDescription(), report.getSuggestion(), sg);
						}
						
						
						model.add(newProblem);
					}
					
					// Advances for both outcomes so the index stays equal to the predicate's
					// position.
					reportIndex++;
					
				} catch (UserRestrictionsProvider.UserRestrictionComparisonNotPossibleException notPossibleException) {
					// A predicate that cannot compare ends the check; problems already added stay,
					// and one generic problem is added.
					createComparisonNotPossibleValidationReport(sg, model, notPossibleException.getMessage());
					
					return;
				}
			}
			
		} else {
			
			// No map, and phases cannot be compared, so user must be a P2G user, or there has not been P1 importing. Either way, major change is set
						
			createComparisonNotPossibleValidationReport(sg, model, "");
		}
		
		
	}
	
	/**
	 * Creates a comparison not possible report for an ScienceGoal and adds it to the model collection
	 * @param sg - The science goal that the comparison is not possible
	 * @param model - The model to add to
	 * @param reason - The reason for the major change, logged if not empty
	 */
	private void createComparisonNotPossibleValidationReport(ScienceGoal sg, ProblemListModel model, String reason) {
		boolean isUserP2gUser = RoleDirectoryServiceHelper.isUserP2G();

		final Problem newProblem;
		
		// The text is the same for both roles; only the severity differs.
		if (isUserP2gUser) {
			// Privileged user warning
			newProblem = DefaultProblem.createWarning("The project structure has been altered compared to Phase 1", "Submission will only be possible by a privileged user.", sg);

		} else {
			// PI Error - Due to some issue, we cannot compare phases , the user has made structural changes and so the user cannot edit, so this will be an error.
			newProblem = DefaultProblem.createError("The project structure has been altered compared to Phase 1", "Submission will only be possible by a privileged user.", sg);
		}
		
		// The reason goes only to the log, never into the problem text.
		if (!StringUtils.isEmpty(reason)) {
			Log.logger(UserEditRestrictionController.class).info("Major changes exist in " + sg.getName() + " - " + reason);
		}

		
		model.add(newProblem);
	}


	/**
	 * Reruns the import setup for the open project so the P2G and contact scientist checks reflect
	 * the newly logged-in user.
	 */
	@Override
	public void userHasAuthenticated() {
		// * Recheck if the PI can edit it or not all the way down to the user edit restrictions
		ObservingToolController.getMyInstance();
		ObservingToolGui gui = ObservingToolController.getOTGui();
		
		ObsProject activeProject = gui.getActiveProject();
		
		// Persisted flags are replaced by whatever the fresh WorkingPersistenceData holds, so
		// earlier flags from the import are not kept.
		if (activeProject != null) {
			// Recheck level by level if the PI is able to edit the project
			projectDocumentReset(activeProject, new ImpexFactory.WorkingPersistenceData());
			
			// Refresh the GUI correctly to reflect the enabled/disabled views

			boolean isCurrentlyInGuiThread = SwingUtilities.isEventDispatchThread();
			
			// updateEditor touches Swing components, so it runs directly on the event dispatch
			// thread and is queued there otherwise; MultipageViewException is ignored on both
			// paths.
			if (isCurrentlyInGuiThread) {
				try {
					gui.updateEditor(true);
				} catch (MultipageViewException mve) {
					
				}
			} else {
				SwingUtilities.invokeLater(() -> {
					try {
						gui.updateEditor(true);
					} catch (MultipageViewException mve) {
					}
				});
				
			}
			
			
		}

	}
	
	
    /**
     * Registers components that are affected by user change restrictions. 
     * @param list The components to register as being affected by the user restriction restrictions. If a component is already registered,
     * then it will not be included.
     * 
     * @see #removeUserChangeRestrictionAffectedComponents(List)
     * @see #isComponentP2EditRestrictionControlled(Component)
     */
    public void registerUserChangeRestrictionAffectedComponents(List<JComponent> list) {
    	// contains uses equals, which for Swing components is identity; the sequential stream sees
    	// earlier adds, so repeats within the argument are added once too.
    	list.stream().filter(e -> !userEditRestrictionAffectedComponents.contains(e)).forEach(e -> {
    		userEditRestrictionAffectedComponents.add(e);
    	});
    }

    /**
     * Unregisters components that were previously registered for being affected by a user change restriction.
     * 
     * Ensure that the component being registered is the same instance as being unregistered.
     * @param list - The controls that used to be affected by the user P2 edit restrictions, but not anymore
     */
    public void removeUserChangeRestrictionAffectedComponents(List<JComponent> list) {
    	// removeAll drops every matching entry; components that were never registered are ignored.
    	userEditRestrictionAffectedComponents.removeAll(list);
    }

    /**
     * Returns if the component is a  UserChange restriction controlled component.
     * @param target - The component to check for
     * @return If the component is a  UserChange restriction controlled component.
     */
    public boolean isComponentP2EditRestrictionControlled(Component target) {
    	return userEditRestrictionAffectedComponents.contains(target);
    }

    /**
     * Returns a ArrayList object that contains all of the persistence data. This is needed as we cannot
     * have Sciencegoals directly as there will be equality issues down the line when modifications at OT are done
     * @return The set of major change persistence objects. This will always return a valid object
     */
    public ArrayList<MajorChangePersistence> getMajorChangePersistenceData() {
    	// Built from the current restriction map, so goals without an entry, e.g. after comparison
    	// was not possible, are not included.
    	ArrayList<MajorChangePersistence> returnData = new ArrayList<>();
    	
    	
    	// Iterate through the set of SGs to create the list
    	for (ScienceGoal g : majorEditRestrictions.keySet()) {
    		UserEditRestriction p = majorEditRestrictions.get(g);
    		
    		// Saved by name because the next import matches persisted data by name.
    		returnData.add(new MajorChangePersistence(g.getName(), p.isMajorChangeDetected()));
    	}
    	
    	return returnData;
    }

    /**
     * Returns if a control needs to have it's background colour changed as necessary, or not.
     *  It iterates through the componentsTypesColourControlled list and compares the runtime type of the component given. If it matches, then it's colour controlled, otherwise it isnt
     * @param target
     *            - the control to determine if should be colour controlled
     * @return True if the component is to have it's colour controlled, otherwise false
     */
    public boolean isComponentColourControlled(Component target) {
    	// Exact class match: subclasses of JTextField or JComboBox are not colour controlled.
    	for (Class c : componentsTypesColourControlled) {
    		if (target.getClass().equals(c)) {
    			return true;
    		}

    	}
    	
    	return false;
    }

    /**
     * Resets the colours of all of the controls that are registered in this class to the previous colour
     */
    public void resetColourMapping() {
    	// Only components currently showing PI_CAN_EDIT_COLOUR are changed, so colours set for
    	// other reasons are kept.
    	userEditRestrictionAffectedComponents.stream().forEach(e -> {
            /*
             * Because each component has a unique identity hashcode, it will always be unique
             * and so this is a good way to lookup the previous color assigned to it.
             * 
             * As such, reset the colour of only those that have PI_CAN_EDIT_COLOUR (don't want to reset effect colours for example)
             */
            if (e.getBackground().equals(UserEditRestrictionController.PI_CAN_EDIT_COLOUR)) {
				if (previousBackgroundColourMap.containsKey(e)) {
					e.setBackground(previousBackgroundColourMap.get(e));
				} else {
					e.setBackground(UserEditRestrictionController.EDITABLE_BY_ALL_COLOUR);
				}
			}
            
        });
    }

}
