package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.bo.obsreview.ObsReview;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.valuetypes.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

/**
 * A project: its proposal (Phase 1), its program (Phase 2), the review, and the status of its
 * life cycle.
 */
public class ObsProject extends BusinessObject {

	/**
	 * Statuses are compared with equals, so the text must match exactly; some come from Status,
	 * the rest are defined only here.
	 */
	public static final String STATUS_NEWPHASE1 = Status.STATE_NEWPHASE1;
	public static final String STATUS_PHASE1SUBMITTED = Status.STATE_PHASE1SUBMITTED;
	public static final String STATUS_APPROVED = Status.STATE_APPROVED;
	public static final String STATUS_REJECTED = "Rejected";
	public static final String STATUS_NEWPHASE2 = "NewPhase2";
	public static final String STATUS_PHASE2SUBMITTED = Status.STATE_PHASE2SUBMITTED;
	public static final String STATUS_READY = "Ready";
	public static final String STATUS_CANCELED = "Canceled";
	public static final String STATUS_COMPLETED = "Completed";
	public static final String STATUS_CSVREADY = "CSVReady";
	public static final String STATUS_CSVCOMPLETED = "CSVCompleted";

	private String projectName;
	private String pI;
	private String version;
	private String status;
	private boolean isDDT;
	private boolean isCommissioning;
	private ObsProposal obsProposal;
	private ObsProgram obsProgram;
	private ObsReview obsReview;
	/** The version of the program the project's documents were last written with. */
	private String revision;
	/** The archive's revision of the project this copy was last stored as; 0 if never stored. */
	private int archiveRevision;
	/** Who submitted the project and when; null until it is submitted. */
	private String submissionRecord;

	public static ObsProject createObsProject() {
		ObsProject p = new ObsProject();
		p.initAsNew();
		return p;
	}

	/** A new project in NewPhase1 with an empty proposal and program. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		projectName = "";
		pI = "";
		version = "";
		status = STATUS_NEWPHASE1;
		// Stamped with the running version, so a fresh project counts as current in
		// isRevisionNumberOfProjectCurrent.
		revision = InitServices.getAlmaVersion();
		// The proposal is part index 0 and the program is index 1.
		setObsProposal(ObsProposal.createObsProposal());
		setObsProgram(ObsProgram.createObsProgram());
	}

	/** The states of the commissioning and science verification (CSV) life cycle. */
	public static Collection<String> getCsvStates() {
		// A new modifiable list on each call, so callers may change it freely.
		return new ArrayList<>(Arrays.asList(STATUS_CSVREADY, STATUS_CSVCOMPLETED));
	}

	/** The states of the life cycle of a normal project. */
	public static Collection<String> getOperationalStates() {
		return new ArrayList<>(Arrays.asList(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED, STATUS_APPROVED,
				STATUS_REJECTED, STATUS_NEWPHASE2, STATUS_PHASE2SUBMITTED, STATUS_READY, STATUS_CANCELED,
				STATUS_COMPLETED));
	}

	/** The states in which the PI may still edit the Phase 1 science goals. */
	public static Collection<String> getPIP1SGEditableStates() {
		// Fixed-size list: add or remove throws UnsupportedOperationException.
		return Arrays.asList(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED);
	}

	/** The states from which storing the project submits it. */
	public static Collection<String> getSubmittableStates() {
		return Arrays.asList(STATUS_NEWPHASE1, STATUS_NEWPHASE2);
	}

	public static boolean isPhase2Project(String status) {
		// Anything other than NewPhase1, Phase1Submitted and Rejected counts as Phase 2, including
		// the CSV states, null and unknown text.
		return !Arrays.asList(STATUS_NEWPHASE1, STATUS_PHASE1SUBMITTED, STATUS_REJECTED).contains(status);
	}

	public boolean isProjectWithStatus(String... states) {
		// With no states given this is false; a null status matches only a null among the states.
		return Arrays.asList(states).contains(status);
	}

	@Override
	public String getName() {
		// Null and empty names both show the placeholder; getProjectName still returns the field
		// as set.
		return projectName == null || projectName.isEmpty() ? "(unnamed project)" : projectName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPI() {
		return pI;
	}

	public void setPI(String pI) {
		this.pI = pI;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean getIsDDT() {
		return isDDT;
	}

	public boolean getIsCommissioning() {
		return isCommissioning;
	}

	public void setIsCommissioning(boolean isCommissioning) {
		this.isCommissioning = isCommissioning;
	}

	public ObsProposal getObsProposal() {
		return obsProposal;
	}

	public void setObsProposal(ObsProposal obsProposal) {
		if (this.obsProposal != null) {
			ObsProposal old = this.obsProposal;
			// Cleared before partRemoved, so getObsProposal returns null while the removal is
			// reported.
			this.obsProposal = null;
			partRemoved("ObsProposal", old);
		}
		this.obsProposal = obsProposal;
		partAdded("ObsProposal", obsProposal, 0);
	}

	public ObsProgram getObsProgram() {
		return obsProgram;
	}

	public void setObsProgram(ObsProgram obsProgram) {
		if (this.obsProgram != null) {
			ObsProgram old = this.obsProgram;
			// Cleared before partRemoved, so getObsProgram returns null while the removal is
			// reported.
			this.obsProgram = null;
			partRemoved("ObsProgram", old);
		}
		this.obsProgram = obsProgram;
		partAdded("ObsProgram", obsProgram, 1);
	}

	/** The review, or null if the project has none. */
	public ObsReview gettrueObsReview() {
		return obsReview;
	}

	/** Whether the project was last written with this version of the program. */
	public boolean isRevisionNumberOfProjectCurrent() {
		// A null revision counts as current only if getAlmaVersion also returns null.
		return Objects.equals(revision, InitServices.getAlmaVersion());
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public int getArchiveRevision() {
		return archiveRevision;
	}

	public void setArchiveRevision(int archiveRevision) {
		this.archiveRevision = archiveRevision;
	}

	public void setSubmissionRecord(String submissionRecord) {
		this.submissionRecord = submissionRecord;
	}

	public void clearSubmissionRecord() {
		// Back to null, as for a project never submitted.
		submissionRecord = null;
	}
}
