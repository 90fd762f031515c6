/*
 * Holds the integration time (default 1.008 s), the 90-degree Walsh switch and the baseband
 * configurations of one correlator setup; subclasses supply the correlator kind. Basebands are
 * added and removed only from this package, and each change is reported to part tracking.
 * dataRateChanged hands the whole configuration to a lazily created DataRateCalculation to work
 * out the rates again.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.CorrFilter;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.List;

/**
 * The correlator setup of a SpectralSpec: integration time, Walsh switching and the basebands.
 */
public abstract class AbstractCorrelatorConfiguration extends BusinessObject
{
	private Time integrationDuration = Time.createTimeSec(1.008);
	private boolean enable90DegreeWalshFunction;
	private List<AbstractBaseBandConfig> baseBandConfig = new ArrayList<AbstractBaseBandConfig>();
	private transient DataRateCalculation dataRateCalculator;

	public abstract CorrelatorType getCorrelatorType();

	public Time getIntegrationDuration()
	{
		return integrationDuration;
	}

	public void setIntegrationDuration(Time integrationDuration)
	{
		this.integrationDuration = integrationDuration;
	}

	public void setEnable90DegreeWalshFunction(boolean enable)
	{
		this.enable90DegreeWalshFunction = enable;
	}

	public List<AbstractBaseBandConfig> getBaseBandConfig()
	{
		return new ArrayList<AbstractBaseBandConfig>(baseBandConfig);
	}

	void addBaseBandConfig(AbstractBaseBandConfig config)
	{
		baseBandConfig.add(config);
		partAdded("BaseBandConfig", config, baseBandConfig.size() - 1);
	}

	/** Whether every spectral window is in a time division mode. */
	public boolean isTDM()
	{
		// A configuration with no basebands, or with no windows in them, counts as TDM, because
		// the loop then never returns false.
		for (AbstractBaseBandConfig config : baseBandConfig)
		{
			for (SpectralWindowBand window : config.getSpectralWindow())
			{
				if (window.getCorrConfigMode().getFilter() != CorrFilter.TDM)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The method is synchronized so that concurrent first calls create only one calculator. The
	 * field is transient, so after deserialization it is rebuilt on first use.
	 */
	public synchronized DataRateCalculation getDataRateCalculator()
	{
		if (dataRateCalculator == null)
		{
			dataRateCalculator = new DataRateCalculation();
		}
		return dataRateCalculator;
	}

	/** Works out the data rates again after a spectral window changed. */
	public void dataRateChanged()
	{
		getDataRateCalculator().updateDataRateForConfig(this);
	}

	void removeBaseBandConfig(AbstractBaseBandConfig config)
	{
		if (baseBandConfig.remove(config))
		{
			partRemoved("BaseBandConfig", config);
		}
	}
}
