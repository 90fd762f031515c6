package alma.obsprep.ot.project;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.Referring;
import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.project.adoption.Add;
import alma.obsprep.ot.project.adoption.AddRemove_AsIndicated;
import alma.obsprep.ot.project.adoption.AddRemove_IgnoredAssociations;
import alma.obsprep.ot.project.adoption.AddRemove_IgnoredTypes;
import alma.obsprep.ot.project.adoption.Add_AddableToSBCollection_to_SchedBlock;
import alma.obsprep.ot.project.adoption.Add_ObsUnitSet_to_ObsProgramFolder;
import alma.obsprep.ot.project.adoption.Add_ObsUnitSet_to_ObsProposalFolder;
import alma.obsprep.ot.project.adoption.Add_ObsUnitSet_to_ScienceGoal;
import alma.obsprep.ot.project.adoption.Add_ScienceGoal_to_PhaseISciencePlanCollection;
import alma.obsprep.ot.project.adoption.Remove;
import alma.obsprep.ot.project.adoption.StructuralOperation;

import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * This module listens to structural BO events of the current ObsProject
 * and lets the first responsible adopter apply them to the containing ProjectTree.
 */
public class  ProjectTreeStructuralUpdater implements ModelStructureListener {

	private Log.Logger logger;

	private final ProjectTree ptree; // the very parent
	private ObsProject myProject;

	/**
	 * Instantiate a handler for both, Phase1 and Phase2 ProjectTrees.
	 * Provide the instance of the containing ProjectTree.
	 */
	public ProjectTreeStructuralUpdater(ProjectTree ptree_) {
		// Order matters: only the first adopter whose responsibleFor accepts the operation runs.
		// The ignored types are filtered before any specific adder, and AddRemove_AsIndicated is
		// tried last.
		addAdopts.add(new AddRemove_IgnoredTypes());
		addAdopts.add(new Add_AddableToSBCollection_to_SchedBlock());
		addAdopts.add(new Add_ObsUnitSet_to_ScienceGoal());
		addAdopts.add(new Add_ObsUnitSet_to_ObsProposalFolder());
		addAdopts.add(new Add_ObsUnitSet_to_ObsProgramFolder());
		addAdopts.add(new Add_ScienceGoal_to_PhaseISciencePlanCollection());
		addAdopts.add(new AddRemove_IgnoredAssociations());
		addAdopts.add(new AddRemove_AsIndicated());

		// Removal has no type-specific adopters, only the three shared ones, in the same relative
		// order as for adds.
		remAdopts.add(new AddRemove_IgnoredTypes());
		remAdopts.add(new AddRemove_IgnoredAssociations());
		remAdopts.add(new AddRemove_AsIndicated());

		this.ptree = ptree_;
		logger= Log.logger(this);
	}

	/** register myself as listener to this Project
	 * unregister to the old Project and correct the cached field */
	void switchToProject(ObsProject proj) {
		// Skipping the same project keeps the listener from registering twice. A null argument
		// only detaches from the old project.
		if (myProject == proj) {
			// noop
			return;
		}
		if (myProject != null) {
			myProject.removeModelStructureListener(this);
		}
		if (proj != null) {
			proj.addModelStructureListener(this);
		}
		myProject = proj;
	}


	/**
	 * Field initializers run before the constructor body, so both lists exist when the constructor
	 * fills them.
	 */
	private List<Add> addAdopts = new Vector<>();
	private List<Remove> remAdopts = new Vector<>();

	@Override
	public void businessObjectAddedTo(IBusinessObject ancestor, IBusinessObject owner, Referring.By bby, int index) {
		//// debug-log the received event, even if it is never handled
		Debug_Add_Describe describe = new Debug_Add_Describe();
		describe.ptree   = ptree;

		try {
			// An ancestor or owner that is not a BusinessObject throws ClassCastException here.
			// The finally block still logs it.
			StructuralOperation op = new StructuralOperation((BusinessObject) ancestor, (BusinessObject) owner, bby, index);
			describe.op            = op; // for debug:Log additional

			Add adopter = null;
			for (Add available : addAdopts) {
				if (available.responsibleFor(op)) {
					adopter = available; // Hooray, found
					break;
				}
			}
			describe.adopter = adopter; // for debug:Log additional

			if (adopter == null) {
				return;
			} // Finish: Unhandled structural event on ObsProject

			final Add funny = adopter;
			final boolean changed;
			// Off the event thread the add is only queued, and changed stays false even if the
			// tree later changes. The log then reports it as not applied. The tree may also have
			// changed by the time the queued task runs.
			if (!SwingUtilities.isEventDispatchThread()) {
				// call is NOT from swing event thread
				//this call is never blocking
				//the return value is not available here, so no change is reported
				changed =  false;

				SwingUtilities.invokeLater(
						() -> {
							funny.performAdd(op, ptree);
						}
				);

			} else {
				// called on the swing event thread:
				// retrieve the correct returnvalue that indicates the changes
				changed  = funny.performAdd(op, ptree);
			}

			describe.workdone = changed;   // for debug:Log additional
		} finally {
			// This runs on every exit, including the early return with no adopter and an exception
			// from the casts or the StructuralOperation constructor. In those cases workdone is
			// false, so logging happens at DEBUG, and op may still be null in the text.
			if (describe.workdone)
				if (logger.finer())
					logger.finer(describe.toString());
				else
					;
			else  // (!describe.workdone)
			if (logger.debug()) logger.log(Log.DEBUG, describe.toString());
		}
		//// debug-log done
	}

	@Override
	public void businessObjectRemovedFrom(IBusinessObject ancestor, IBusinessObject owner, Referring.By bby) {

		//// debug-log the received event, even if it is never handled
		Debug_Remove_Describe describe = new Debug_Remove_Describe();
		describe.ptree   = ptree;

		try {
			StructuralOperation op = new StructuralOperation((BusinessObject) ancestor, (BusinessObject) owner, bby);
			describe.op            = op; // for debug:Log additional

			Remove adopter = null;
			for (Remove available : remAdopts) {
				if (available.responsibleFor(op)) {
					adopter = available; // Hooray, found
					break;
				}
			}
			describe.adopter = adopter; // for debug:Log additional

			if (adopter == null) {
				return;
			} // Finish: Unhandled structural event on ObsProject -- no adoptee, so don't worry

			final Remove funny = adopter;
			final boolean changed;

			// Same rule as for adds: a queued removal always reports false.
			if (!SwingUtilities.isEventDispatchThread()) {
				// call is NOT from swing event thread
				//this call is never blocking
				//the return value is not available here, so no change is reported
				changed =  false;

				SwingUtilities.invokeLater(
						() -> {
							funny.performRemove(op, ptree);
						}
				);
			} else {
				// called on the swing event thread:
				// retrieve the correct returnvalue that indicates the changes
				changed =  funny.performRemove(op, ptree);
			}
			describe.workdone = changed;
		} finally {
			if (describe.workdone)
				if (logger.finer())
					logger.finer(describe.toString());
				else
					;
			else  // (!describe.workdone)
			if (logger.debug()) logger.log(Log.DEBUG, describe.toString());

		}
	}


	/** the extra Debug log all operations */
	private class Debug_Add_Describe
	{
		ProjectTree ptree;
		StructuralOperation op;
		Add adopter; // value null means not found
		boolean workdone;
		final Level toLevel(){return workdone?Level.FINER:Log.DEBUG;};

		@Override
		public String toString() {
			String result="bo-event "+op+" arrived at ";

			// The identity hash tells the Phase1 and Phase2 tree instances apart in log lines.
			int ptHashCode= System.identityHashCode(ptree);
			result += (ptree.isPhase2Tree() ?"programtree@"+ptHashCode+". ":
					"proposaltree@"+ptHashCode+".");

			if (adopter==null) {
				result+="Ignored because don't know how to handle this kind of datamodel change.";
			} else {
				result+=" Processed by "+adopter.getClass().getSimpleName()+".";

				if (!workdone) {
					result+=" Ignored because change not applicable to tree.";
				} else {
					result+=" Tree has been changed";

				}
			}

			return result;
		}

	}

	/** the extra Debug log all operations */
	private class Debug_Remove_Describe
	{
		ProjectTree ptree;
		StructuralOperation op;
		Remove adopter; // value null means not found
		boolean workdone;
		final Level toLevel(){return workdone?Level.FINER:Log.DEBUG;};

		@Override
		public String toString() {
			String result="bo-event "+op+" arrived at ";

			int ptHashCode= System.identityHashCode(ptree);
			result += (ptree.isPhase2Tree() ?"programtree@"+ptHashCode+". ":
					"proposaltree@"+ptHashCode+".");

			if (adopter==null) {
				result+="Ignored because don't know how to handle this kind of datamodel change.";
			} else {
				result+=" Processed by "+adopter.getClass().getSimpleName()+".";

				if (!workdone) {
					result+=" Ignored because no node of this tree is affected by the change.";
				} else {
					result+=" Tree has been changed";

				}
			}

			return result;
		}

	}


}
