/*
 * Pairs one flux with the frequency it was measured at; the two-argument factory builds both from
 * plain numbers in GHz and Jy.
 */
package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;

/** A flux of a user-given calibrator at a frequency. */
public class CalibrationTargetProperties extends BusinessObject {

	/**
	 * Nothing in this class sets these, so both stay null after the no-argument factory until a
	 * setter is called.
	 */
	private Flux flux;
	private Frequency frequency;

	public static CalibrationTargetProperties createCalibrationTargetProperties() {
		CalibrationTargetProperties p = new CalibrationTargetProperties();
		p.initAsNew();
		return p;
	}

	/** A flux density in Jy measured at a frequency in GHz. */
	public static CalibrationTargetProperties createCalibrationTargetProperties(double frequencyGHz, double fluxJy) {
		// For example, (100.0, 1.5) gives 100 GHz and 1.5 Jy; the units are fixed here, so callers
		// must convert first.
		CalibrationTargetProperties p = createCalibrationTargetProperties();
		p.setFrequency(Frequency.createFrequency(frequencyGHz, Frequency.UNIT_GHZ));
		p.setFlux(Flux.createFlux(fluxJy, Flux.UNIT_JY));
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
