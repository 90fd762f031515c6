/*
 * createBLSpectralWindow returns a baseline window already initialised by initAsNew;
 * AbstractBaseBandConfig uses it for non-ACA parents.
 */
package alma.obsprep.bo.schedblock;

import alma.obsprep.bo.annotations.BLSpectralWindowI;

/**
 * A spectral window of the baseline correlator.
 */
public class BLSpectralWindow extends SpectralWindowBand implements BLSpectralWindowI
{
	public static BLSpectralWindow createBLSpectralWindow()
	{
		BLSpectralWindow window = new BLSpectralWindow();
		window.initAsNew();
		return window;
	}
}
