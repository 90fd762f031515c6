package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.UserFrequency;

/**
 * What the proposer expects of a source: its peak flux and line width, and whether (for VLBI) it
 * is too weak for active phasing.
 */
public class ExpectedProperties extends BusinessObject {

	private Flux expectedPeakFluxDensity;
	/** The line width, in a velocity user unit; converted at the goal's representative frequency. */
	private UserFrequency expectedLineWidth;
	private Flux expectedPeakLineFluxDensity;
	private boolean isPassivePhasing;
	/** The polarisation the PI asks to detect, in percent: linear and circular, of the continuum and of the line. */
	private double desiredPolarizationPercentage;
	private double desiredLinePolarizationPercentage;
	private double desiredCircularPolarizationPercentage;
	private double desiredLineCircularPolarizationPercentage;

	public static ExpectedProperties createExpectedProperties() {
		ExpectedProperties e = new ExpectedProperties();
		e.initAsNew();
		return e;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Starts at 0 mJy rather than null, so a new source always has a flux.
		expectedPeakFluxDensity = Flux.createFlux(0.0, Flux.UNIT_MJY);
		expectedLineWidth = UserFrequency.createUserFrequency(0.0, UserFrequency.USERUNIT_KM_S);
		// The user unit is set again after creation, so the width is shown in km/s.
		expectedLineWidth.setUserUnit(UserFrequency.USERUNIT_KM_S);
	}

	public Flux getExpectedPeakFluxDensity() {
		return expectedPeakFluxDensity;
	}

	public void setExpectedPeakFluxDensity(Flux f) {
		this.expectedPeakFluxDensity = f;
	}

	/** The line width, observed at the representative frequency of the goal of its target. */
	public UserFrequency getExpectedLineWidth() {
		// Only when the parent is a TargetParameters with a goal; otherwise the width keeps the
		// observing frequency it last had.
		if (getParent() instanceof TargetParameters && ((TargetParameters) getParent()).getScienceGoal() != null) {
			// A deep copy, so later changes to the goal's frequency reach the width only when it
			// is read again.
			expectedLineWidth.setObservingFrequency(((TargetParameters) getParent()).getScienceGoal().getRepresentativeFrequency().deepCopy());
		}
		return expectedLineWidth;
	}

	/** The line width as set. */
	public UserFrequency gettrueExpectedLineWidth() {
		// Unlike getExpectedLineWidth, this leaves the observing frequency as it is.
		return expectedLineWidth;
	}

	/** The peak flux density of the line, over the continuum. */
	public Flux getExpectedPeakLineFluxDensity() {
		// Created on first read, so a null value, or a file without one, reads as 0 mJy.
		if (expectedPeakLineFluxDensity == null) {
			expectedPeakLineFluxDensity = Flux.createFlux(0.0, Flux.UNIT_MJY);
		}
		return expectedPeakLineFluxDensity;
	}

	public void setExpectedPeakLineFluxDensity(Flux f) {
		this.expectedPeakLineFluxDensity = f;
	}

	/** Whether a VLBI source is phased up on itself (passive phasing). */
	public boolean getIsPassivePhasing() {
		return isPassivePhasing;
	}

	public void setIsPassivePhasing(boolean isPassivePhasing) {
		this.isPassivePhasing = isPassivePhasing;
	}

	/**
	 * Like the other three percentages, 0 unless it is set.
	 */
	public double getDesiredPolarizationPercentage() {
		return desiredPolarizationPercentage;
	}

	public double getDesiredLinePolarizationPercentage() {
		return desiredLinePolarizationPercentage;
	}

	public double getDesiredCircularPolarizationPercentage() {
		return desiredCircularPolarizationPercentage;
	}

	public double getDesiredLineCircularPolarizationPercentage() {
		return desiredLineCircularPolarizationPercentage;
	}
}
