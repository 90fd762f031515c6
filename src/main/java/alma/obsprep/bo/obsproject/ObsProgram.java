/*
 * Holds a project's Phase 2 program: one plan ObsUnitSet and an ordered list of science goals,
 * which may be of several kinds. The factory method gives a new program an empty plan. Each setter
 * and adder reports the part it attaches to the BusinessObject base through partAdded, and reports
 * a replaced plan through partRemoved.
 */
package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Phase 2 program of a project: the plan of ObsUnitSets, and the Phase 2 copies of the
 * proposal's science goals.
 */
public class ObsProgram extends BusinessObject {

	private ObsUnitSet obsPlan;
	private List<AbstractScienceGoal> abstractScienceGoal = new ArrayList<>();

	public static ObsProgram createObsProgram() {
		ObsProgram p = new ObsProgram();
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		setObsPlan(ObsUnitSet.createObsUnitSet());
	}

	@Override
	public String getName() {
		return "Program";
	}

	public ObsProject getObsProject() {
		// Throws ClassCastException if the parent is set and is not an ObsProject.
		return (ObsProject) getParent();
	}

	public ObsUnitSet getObsPlan() {
		return obsPlan;
	}

	public void setObsPlan(ObsUnitSet obsPlan) {
		if (this.obsPlan != null) {
			ObsUnitSet old = this.obsPlan;
			// The field is cleared before partRemoved, so the old plan is no longer held while its
			// removal is reported.
			this.obsPlan = null;
			partRemoved("ObsPlan", old);
		}
		this.obsPlan = obsPlan;
		partAdded("ObsPlan", obsPlan, 0);
	}

	public AbstractScienceGoal[] getAbstractScienceGoal() {
		return abstractScienceGoal.toArray(new AbstractScienceGoal[0]);
	}

	/** The goals that are ScienceGoals, in their order. */
	public ScienceGoal[] getAbstractScienceGoalScienceGoal() {
		List<ScienceGoal> list = new ArrayList<>();
		for (AbstractScienceGoal g : abstractScienceGoal) {
			if (g instanceof ScienceGoal) {
				list.add((ScienceGoal) g);
			}
		}
		return list.toArray(new ScienceGoal[0]);
	}

	public void addAbstractScienceGoal(AbstractScienceGoal goal) {
		abstractScienceGoal.add(goal);
		// The index is the goal's new last position: a third goal is reported at 2.
		partAdded("AbstractScienceGoal", goal, abstractScienceGoal.size() - 1);
	}
}
