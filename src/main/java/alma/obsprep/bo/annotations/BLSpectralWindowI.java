/*
 * Adds to SpectralWindowI the baseline-correlator settings: correlation bits, Nyquist oversampling
 * and quantization correction, each as a getter and setter pair.
 */
package alma.obsprep.bo.annotations;

/**
 * A spectral window of the baseline correlator.
 */
public interface BLSpectralWindowI extends SpectralWindowI {

	String getCorrelationBits();

	void setCorrelationBits(String bits);

	boolean getCorrelationNyquistOversampling();

	void setCorrelationNyquistOversampling(boolean oversampling);

	boolean getQuantizationCorrection();

	void setQuantizationCorrection(boolean quantizationCorrection);
}
