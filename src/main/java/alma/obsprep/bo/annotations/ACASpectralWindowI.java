package alma.obsprep.bo.annotations;

/**
 * A spectral window of the ACA correlator.
 */
public interface ACASpectralWindowI extends SpectralWindowI {

	/**
	 * Settings only the ACA correlator has; the baseline window lacks them.
	 */
	String getSynthProf();

	void setSynthProf(String synthProf);

	boolean getFrqChProfReproduction();

	void setFrqChProfReproduction(boolean frqChProfReproduction);
}
