package alma.obsprep.bo.obsproject;

import alma.obsprep.bo.schedblock.ReceiverBand;

import java.util.ArrayList;
import java.util.List;

/**
 * A science goal: the sources to observe (target parameters), the spectral setup, the wanted
 * performance, the calibration setup and the technical justifications.
 */
public class ScienceGoal extends CalibratedAbstractScienceGoal {

	/** The workbook pages of a goal: one for the field setup, one for the spectral setup. */
	public static final String WORKBOOKPAGE_FIELDSETUP = "Field Setup";
	public static final String WORKBOOKPAGE_SPECTRALSETUP = "Spectral Setup";

	public enum ScienceGoalMode { STANDARD, SOLAR, STANDALONEACA }

	private ScienceGoalMode scienceGoalMode;
	private List<TargetParameters> targetParameters = new ArrayList<>();
	private SpectralSetupParameters spectralSetupParameters;
	private PerformanceParameters performanceParameters;
	private List<TechnicalJustification> technicalJustification = new ArrayList<>();
	private ExpertParameters expertParameters;
	private transient TechnicalJustificationFolder technicalJustificationFolder;

	public static ScienceGoal createScienceGoal() {
		ScienceGoal g = new ScienceGoal();
		g.initAsNew();
		return g;
	}

	/** A new goal with one target, a spectral setup and performance parameters. */
	@Override
	protected void initAsNew() {
		super.initAsNew();
		scienceGoalMode = ScienceGoalMode.STANDARD;
		addTargetParameters(TargetParameters.createTargetParameters());
		setSpectralSetupParameters(SpectralSetupParameters.createSpectralSetupParameters());
		setPerformanceParameters(PerformanceParameters.createPerformanceParameters());
		expertParameters = ExpertParameters.createExpertParameters();
		partAdded("ExpertParameters", expertParameters, 0);
	}

	/** Whether the workbook page of that name shows the spatial part of the goal. */
	public boolean isSpatial(String pageName) {
		return WORKBOOKPAGE_FIELDSETUP.equals(pageName);
	}

	/** Whether the workbook page of that name shows the spectral part of the goal. */
	public boolean isSpectral(String pageName) {
		return WORKBOOKPAGE_SPECTRALSETUP.equals(pageName);
	}

	public ScienceGoalMode getScienceGoalMode() {
		return scienceGoalMode;
	}

	public void setScienceGoalMode(ScienceGoalMode scienceGoalMode) {
		this.scienceGoalMode = scienceGoalMode;
	}

	public boolean isSolarScienceGoal() {
		return scienceGoalMode == ScienceGoalMode.SOLAR;
	}

	/** Whether the goal is observed with the 7-m and total-power arrays only. */
	public boolean isStandAloneACA() {
		return scienceGoalMode == ScienceGoalMode.STANDALONEACA;
	}

	public TargetParameters[] getTargetParameters() {
		return targetParameters.toArray(new TargetParameters[0]);
	}

	public TargetParameters getTargetParameters(int index) {
		return targetParameters.get(index);
	}

	public int getTargetParametersCount() {
		return targetParameters.size();
	}

	public void addTargetParameters(TargetParameters tp) {
		targetParameters.add(tp);
		partAdded("TargetParameters", tp, targetParameters.size() - 1);
	}

	public boolean removeTargetParameters(TargetParameters tp) {
		boolean removed = targetParameters.remove(tp);
		if (removed) {
			partRemoved("TargetParameters", tp);
		}
		return removed;
	}

	public SpectralSetupParameters getSpectralSetupParameters() {
		return spectralSetupParameters;
	}

	public ReceiverBand getReceiverBand() {
		return getSpectralSetupParameters().getReceiverBand();
	}

	public void setSpectralSetupParameters(SpectralSetupParameters ssp) {
		this.spectralSetupParameters = ssp;
		partAdded("SpectralSetupParameters", ssp, 0);
	}

	public PerformanceParameters getPerformanceParameters() {
		return performanceParameters;
	}

	public void setPerformanceParameters(PerformanceParameters pp) {
		this.performanceParameters = pp;
		partAdded("PerformanceParameters", pp, 0);
	}

	public TechnicalJustification[] getTechnicalJustification() {
		return technicalJustification.toArray(new TechnicalJustification[0]);
	}

	public int getTechnicalJustificationCount() {
		return technicalJustification.size();
	}

	public void addTechnicalJustification(TechnicalJustification tj) {
		technicalJustification.add(tj);
		partAdded("TechnicalJustification", tj, technicalJustification.size() - 1);
	}

	public TechnicalJustification getTechnicalJustification(int index) {
		return technicalJustification.get(index);
	}

	public void removeTechnicalJustification(TechnicalJustification tj) {
		if (technicalJustification.remove(tj)) {
			partRemoved("TechnicalJustification", tj);
		}
	}

	/** The expert keyword/value parameters of the goal. */
	public ExpertParameters getExpertParameters() {
		return expertParameters;
	}

	/** The tree's folder for the goal's technical justification page. */
	public TechnicalJustificationFolder getTechnicalJustificationFolder() {
		if (technicalJustificationFolder == null) {
			technicalJustificationFolder = new TechnicalJustificationFolder(this);
		}
		return technicalJustificationFolder;
	}
}
