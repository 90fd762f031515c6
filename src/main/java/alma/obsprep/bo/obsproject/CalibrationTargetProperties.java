package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/** A flux of a user-given calibrator at a frequency. */
public class CalibrationTargetProperties extends BusinessObject {

	private Flux flux;
	private Frequency frequency;

	public static CalibrationTargetProperties createCalibrationTargetProperties() {
		CalibrationTargetProperties p = new CalibrationTargetProperties();
		p.initAsNew();
		return p;
	}

	public Flux getFlux() {
		return flux;
	}

	public void setFlux(Flux flux) {
		this.flux = flux;
	}

	public Frequency getFrequency() {
		return frequency;
	}

	public void setFrequency(Frequency frequency) {
		this.frequency = frequency;
	}
}
