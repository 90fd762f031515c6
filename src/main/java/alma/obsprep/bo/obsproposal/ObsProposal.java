package alma.obsprep.bo.obsproposal;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.entity.xmlbinding.obsproposal.ProposalFeedbackT;
import alma.entity.xmlbinding.obsproposal.TimeAllocationBreakdownT;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * The Phase 1 proposal of a project: its type, cycle, PI and science goals.
 */
public class ObsProposal extends BusinessObject {

	/**
	 * Stored and compared as these exact texts; isLargeProgram, isToO and isVLBI test the type
	 * against them.
	 */
	public static final String PROPOSALTYPE_REGULAR = "Regular";
	public static final String PROPOSALTYPE_LARGE = "Large Program";
	public static final String PROPOSALTYPE_VLBI = "VLBI";
	public static final String PROPOSALTYPE_TOO = "Target of Opportunity";

	/** The proposal of the project that the program works on; see setCurrent. */
	private static ObsProposal current;

	private String title;
	private String proposalType;
	private String cycle;
	private Investigator principalInvestigator;
	private List<Investigator> coInvestigator = new ArrayList<>();
	private List<Investigator> coPrincipalInvestigator = new ArrayList<>();
	private Investigator reviewer;
	private String abstractText;
	/** Whether a VLBI proposal observes a pulsar (pulsar binning). */
	private boolean vlbiPulsar;
	private List<AbstractScienceGoal> abstractScienceGoal = new ArrayList<>();
	private transient PhaseISciencePlanCollection sciencePlan;
	private ProposalFeedback proposalFeedback;

	public static ObsProposal createObsProposal() {
		ObsProposal p = new ObsProposal();
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		title = "";
		// A new proposal is Regular, so isVLBI() and the static VLBI questions answer false until
		// the type changes.
		proposalType = PROPOSALTYPE_REGULAR;
		cycle = "";
		abstractText = "";
		setPrincipalInvestigator(Investigator.createInvestigator());
		ProposalFeedback feedback = new ProposalFeedback(new ProposalFeedbackT());
		feedback.initAsNew();
		// feedback.initAsNew creates the data-rate, receiver-time and array-time breakdowns but
		// not this one, so it is built and added here.
		TimeAllocationBreakdown breakdown = new TimeAllocationBreakdown(new TimeAllocationBreakdownT());
		breakdown.initAsNew();
		feedback.setTimeAllocationBreakdown(breakdown);
		setProposalFeedback(feedback);
	}

	/** The time, data-rate and time-allocation estimates of the proposal; see ProposalFeedback.fill(). */
	public ProposalFeedback getProposalFeedback() {
		return proposalFeedback;
	}

	public void setProposalFeedback(ProposalFeedback proposalFeedback) {
		this.proposalFeedback = proposalFeedback;
		partAdded("ProposalFeedback", proposalFeedback, 0);
	}

	/**
	 * The estimated total time of all science goals (ACA and visits included); a goal whose time
	 * cannot be estimated is left out.
	 */
	public Time getTotalRequestedTime() {
		Time total = Time.createTime();
		for (ScienceGoal sg : getAbstractScienceGoalScienceGoal()) {
			// Only ScienceGoals count; a goal without an estimate is logged and skipped, so the
			// total can fall short of the real one.
			try {
				total.aggregate(new ObservingTimeCalculator(sg).getTotalTimeForScienceGoal(false));
			} catch (ObservingTimeCalculator.UnableToCalculateTimeEstimateException e) {
				Log.logger(this).warning("No time estimate for " + sg.getNameOrDefault() + ": " + e.getMessage());
			}
		}
		return total;
	}

	/** Makes this the proposal that the static questions (isVLBIRelated, ...) are about. */
	public static void setCurrent(ObsProposal proposal) {
		current = proposal;
	}

	private static ObsProposal current() throws UnknownEntityException {
		// The static questions refuse to answer when setCurrent has not been called or was given
		// null.
		if (current == null) {
			throw new UnknownEntityException("No proposal is open");
		}
		return current;
	}

	/** Whether the proposal of the open project is a VLBI proposal observing a pulsar. */
	public static boolean isProposalVLBIPulsar() throws UnknownEntityException {
		// vlbiPulsar counts only while the type is VLBI; a flag left set after the type changes is
		// ignored.
		return current().isVLBI() && current().vlbiPulsar;
	}

	/** Whether the proposal of the open project is a VLBI proposal (as isVLBIRelated). */
	public static boolean isProposalVLBI() throws UnknownEntityException {
		return current().isVLBI();
	}

	/** Whether the proposal of the open project is a VLBI proposal. */
	public static boolean isVLBIRelated() throws UnknownEntityException {
		return current().isVLBI();
	}

	/** The project of this proposal; refused for a proposal that belongs to no project. */
	public ObsProject getObsProject() throws UnknownEntityException {
		// Also refused when there is no parent, as null is no instance of ObsProject.
		if (!(getParent() instanceof ObsProject)) {
			throw new UnknownEntityException("The proposal belongs to no project");
		}
		return (ObsProject) getParent();
	}

	/** The folder node of the tree that shows the science goals. */
	public PhaseISciencePlanCollection getSciencePlan() {
		// Built lazily and transient, so it is rebuilt on first use after the proposal is
		// deserialized.
		if (sciencePlan == null) {
			sciencePlan = new PhaseISciencePlanCollection(this);
		}
		return sciencePlan;
	}

	@Override
	public String getName() {
		return "Proposal";
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProposalType() {
		return proposalType;
	}

	public void setProposalType(String proposalType) {
		this.proposalType = proposalType;
	}

	public boolean isLargeProgram() {
		return PROPOSALTYPE_LARGE.equals(proposalType);
	}

	public boolean isToO() {
		return PROPOSALTYPE_TOO.equals(proposalType);
	}

	public boolean isVLBI() {
		return PROPOSALTYPE_VLBI.equals(proposalType);
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	/** Whether the proposal belongs to the supplemental call: it carries that call's cycle. */
	public boolean isSupplementalCallProposal() {
		// Plain string equality: cycle must hold exactly the policy's text, with no trimming or
		// number parsing.
		return cycle.equals(AlmaPolicies.getInstance().getSupplementalCallCycleNumber());
	}

	public Investigator getPrincipalInvestigator() {
		return principalInvestigator;
	}

	public void setPrincipalInvestigator(Investigator pi) {
		this.principalInvestigator = pi;
		partAdded("PrincipalInvestigator", pi, 0);
	}

	public Investigator[] getCoInvestigator() {
		return coInvestigator.toArray(new Investigator[0]);
	}

	public void addCoInvestigator(Investigator coi) {
		coInvestigator.add(coi);
		partAdded("CoInvestigator", coi, coInvestigator.size() - 1);
	}

	public boolean removeCoInvestigator(Investigator coi) {
		// Investigator.equals matches by user id, so this removes the first entry with the same
		// user id.
		boolean removed = coInvestigator.remove(coi);
		if (removed) {
			partRemoved("CoInvestigator", coi);
		}
		return removed;
	}

	public Investigator[] getCoPrincipalInvestigator() {
		return coPrincipalInvestigator.toArray(new Investigator[0]);
	}

	public void addCoPrincipalInvestigator(Investigator copi) {
		coPrincipalInvestigator.add(copi);
		partAdded("CoPrincipalInvestigator", copi, coPrincipalInvestigator.size() - 1);
	}

	public boolean removeCoPrincipalInvestigator(Investigator copi) {
		boolean removed = coPrincipalInvestigator.remove(copi);
		if (removed) {
			partRemoved("CoPrincipalInvestigator", copi);
		}
		return removed;
	}

	/** The investigator nominated to review other proposals, or null. */
	public Investigator getReviewer() {
		return reviewer;
	}

	/**
	 * Returns the same field as getReviewer().
	 */
	public Investigator gettrueReviewer() {
		return reviewer;
	}

	/** Replaces the reviewer; null leaves the proposal without one. */
	public void setReviewer(Investigator reviewer) {
		// The field is cleared before partRemoved, so listeners told of the removal already see no
		// reviewer. Passing the current reviewer removes and re-adds it.
		if (this.reviewer != null) {
			Investigator old = this.reviewer;
			this.reviewer = null;
			partRemoved("Reviewer", old);
		}
		this.reviewer = reviewer;
		if (reviewer != null) {
			partAdded("Reviewer", reviewer, 0);
		}
	}

	public String getAbstractText() {
		return abstractText;
	}

	public void setAbstractText(String abstractText) {
		this.abstractText = abstractText;
	}

	public AbstractScienceGoal[] getAbstractScienceGoal() {
		return abstractScienceGoal.toArray(new AbstractScienceGoal[0]);
	}

	public AbstractScienceGoal getAbstractScienceGoal(int index) {
		return abstractScienceGoal.get(index);
	}

	public int getAbstractScienceGoalCount() {
		return abstractScienceGoal.size();
	}

	/** The goals that are ScienceGoals, in their order. */
	public ScienceGoal[] getAbstractScienceGoalScienceGoal() {
		List<ScienceGoal> list = new ArrayList<>();
		// Other goal kinds are skipped; the ScienceGoals keep their relative order.
		for (AbstractScienceGoal g : abstractScienceGoal) {
			if (g instanceof ScienceGoal) {
				list.add((ScienceGoal) g);
			}
		}
		return list.toArray(new ScienceGoal[0]);
	}

	/** "Science Goal n", a name no goal of the proposal has: the time estimate summary needs them to differ. */
	public String newGoalName() {
		List<String> names = new ArrayList<>();
		for (AbstractScienceGoal other : abstractScienceGoal) {
			names.add(other.getName());
		}
		// Starts at count + 1 and steps past taken names: with "Science Goal 1" and "Science Goal
		// 3" present, 3 is taken, so "Science Goal 4" is returned.
		int n = names.size() + 1;
		while (names.contains("Science Goal " + n)) {
			n++;
		}
		return "Science Goal " + n;
	}

	public void addAbstractScienceGoal(AbstractScienceGoal goal) {
		abstractScienceGoal.add(goal);
		partAdded("AbstractScienceGoal", goal, abstractScienceGoal.size() - 1);
	}

	public boolean removeAbstractScienceGoal(AbstractScienceGoal goal) {
		// Removes the first goal equal to the argument; listeners are told only when one was
		// found.
		boolean removed = abstractScienceGoal.remove(goal);
		if (removed) {
			partRemoved("AbstractScienceGoal", goal);
		}
		return removed;
	}
}
