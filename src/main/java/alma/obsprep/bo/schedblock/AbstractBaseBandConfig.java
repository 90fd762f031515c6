/*
 * Keeps the spectral windows of one baseband and the instantaneous data rate worked out for it. It
 * reads the name, centre frequency and sideband from the BaseBandSpecification set by the factory.
 * New windows take their correlator kind from the parent configuration and their centre frequency
 * and sideband from the specification. updateSpectralWindowSideband reapplies the sideband to
 * every existing window. The data-rate setter is package-private, so only classes of this package
 * set the rate.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.BaseBand;
import alma.obsprep.bo.schedblock.data.ACASpectralWindowData;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The correlator setup of one baseband: its spectral windows and the data rate they make.
 */
public class AbstractBaseBandConfig extends BusinessObject implements BaseBand
{
	private BaseBandSpecification baseBandSpecification;
	private List<SpectralWindowBand> spectralWindow = new ArrayList<SpectralWindowBand>();
	private DataRate instantaneousDataRate = DataRate.createDataRate();

	public static AbstractBaseBandConfig createBaseBandConfig(BaseBandSpecification spec)
	{
		AbstractBaseBandConfig config = new AbstractBaseBandConfig();
		config.initAsNew();
		config.baseBandSpecification = spec;
		return config;
	}

	@Override
	public AbstractBaseBandConfig getBaseBandConfig()
	{
		return this;
	}

	public BaseBandSpecification getBaseBandSpecification()
	{
		return baseBandSpecification;
	}

	@Override
	public String getBaseBandName()
	{
		return baseBandSpecification.getBaseBandName();
	}

	public void setBaseBandName(String name)
	{
		baseBandSpecification.setBaseBandName(name);
	}

	/** The baseband number, 1 for BB_1. */
	public int getBaseBandIndex()
	{
		// Takes the text after the first underscore, so BB_3 gives 3. A name without an underscore
		// is parsed whole, because indexOf gives -1 and substring starts at 0. A non-numeric
		// remainder throws NumberFormatException.
		return Integer.parseInt(getBaseBandName().substring(getBaseBandName().indexOf('_') + 1));
	}

	public void setCenterFrequency(Frequency centerFrequency)
	{
		baseBandSpecification.setCenterFrequency(centerFrequency);
	}

	public SpectralWindowBand[] getSpectralWindow()
	{
		return spectralWindow.toArray(new SpectralWindowBand[0]);
	}

	/** A new window of the configuration's correlator, centred on the baseband, in its sideband. */
	public SpectralWindowBand addNewSpectralWindow()
	{
		// A parent that is an ACACorrelatorConfiguration gives an ACA window; any other parent, or
		// no parent, gives a baseline window.
		SpectralWindowBand window = getParent() instanceof ACACorrelatorConfiguration ? ACASpectralWindowData.createACASpectralWindow()
				: BLSpectralWindow.createBLSpectralWindow();
		if (baseBandSpecification.getCenterFrequency() != null)
		{
			// The window gets its own copy of the centre frequency, so the baseband and the window
			// do not share one Frequency object.
			window.setCenterFrequency(baseBandSpecification.getCenterFrequency().deepCopy());
		}
		window.setSideBand(baseBandSpecification.getSideBand());
		spectralWindow.add(window);
		partAdded("SpectralWindow", window, spectralWindow.size() - 1);
		return window;
	}

	/** Puts every window in the sideband of the baseband. */
	public void updateSpectralWindowSideband()
	{
		for (SpectralWindowBand window : spectralWindow)
		{
			window.setSideBand(baseBandSpecification.getSideBand());
		}
	}

	public DataRate getInstantaneousDataRate()
	{
		return instantaneousDataRate;
	}

	void setInstantaneousDataRate(DataRate dataRate)
	{
		this.instantaneousDataRate = dataRate;
	}
}
