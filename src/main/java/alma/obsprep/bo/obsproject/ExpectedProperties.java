package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.Speed;

/**
 * What the proposer expects of a source: its peak flux and line width, and whether (for VLBI) it
 * is too weak for active phasing.
 */
public class ExpectedProperties extends BusinessObject {

	private Flux expectedPeakFluxDensity;
	private Speed expectedLineWidth;
	private Flux expectedPeakLineFluxDensity;
	private boolean isPassivePhasing;

	public static ExpectedProperties createExpectedProperties() {
		ExpectedProperties e = new ExpectedProperties();
		e.initAsNew();
		return e;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		expectedPeakFluxDensity = Flux.createFlux(0.0, Flux.UNIT_MJY);
		expectedLineWidth = Speed.createSpeed(0.0, Speed.UNIT_KM_S);
	}

	public Flux getExpectedPeakFluxDensity() {
		return expectedPeakFluxDensity;
	}

	public void setExpectedPeakFluxDensity(Flux f) {
		this.expectedPeakFluxDensity = f;
	}

	public Speed getExpectedLineWidth() {
		return expectedLineWidth;
	}

	public void setExpectedLineWidth(Speed s) {
		this.expectedLineWidth = s;
	}

	/** The peak flux density of the line, over the continuum. */
	public Flux getExpectedPeakLineFluxDensity() {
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
}
