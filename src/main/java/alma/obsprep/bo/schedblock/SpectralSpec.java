/*
 * Ties a FrequencySetup and a correlator configuration into one spectral setup and keeps their
 * basebands in step: addNewBaseBand and removeBaseBand change both sides together, while the
 * baseband getters read the correlator side only. The two public factories go through
 * createSpectralSpec, which builds both parts. getTargetList looks up the parent SchedBlock, and
 * getFilteredSpectralWindow walks every window of every baseband.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.annotations.BaseBand;
import alma.valuetypes.DataRate;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The spectral setup a Target is observed with: tuning (FrequencySetup) and correlator
 * configuration, joined by baseband.
 */
public class SpectralSpec extends BusinessObject implements AbstractInstrumentSpec
{
	/** How getFilteredSpectralWindow picks a window. */
	public enum FilteringCriteria
	{
		HIGHESTFREQUENCY,
		LOWESTFREQUENCY
	}

	/**
	 * Exposed through maxBaseBandCount; no method here compares a baseband count against it.
	 */
	private static final int MAX_BASEBANDS = 4;

	private String name;
	private FrequencySetup frequencySetup;
	private AbstractCorrelatorConfiguration correlatorConfiguration;

	public static SpectralSpec createSpectralSpecWithBLCorrelatorConfiguration()
	{
		return createSpectralSpec(new BLCorrelatorConfiguration());
	}

	public static SpectralSpec createSpectralSpecWithACACorrelatorConfiguration()
	{
		return createSpectralSpec(new ACACorrelatorConfiguration());
	}

	private static SpectralSpec createSpectralSpec(AbstractCorrelatorConfiguration correlatorConfiguration)
	{
		SpectralSpec spec = new SpectralSpec();
		spec.initAsNew();
		spec.frequencySetup = new FrequencySetup();
		// Each part is reported through partAdded under its role name at position 0, as each role
		// holds a single object.
		spec.partAdded("FrequencySetup", spec.frequencySetup, 0);
		spec.correlatorConfiguration = correlatorConfiguration;
		spec.partAdded("CorrelatorConfiguration", correlatorConfiguration, 0);
		return spec;
	}

	public static int maxBaseBandCount()
	{
		return MAX_BASEBANDS;
	}

	@Override
	public String getName()
	{
		// Falls back to the inherited name while none of its own is set; setName(null) brings that
		// fallback back.
		return name == null ? super.getName() : name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public FrequencySetup getFrequencySetup()
	{
		return frequencySetup;
	}

	public void setRestFrequency(Frequency restFrequency)
	{
		frequencySetup.setRestFrequency(restFrequency);
	}

	/** The band of the FrequencySetup; null while none is set. */
	public ReceiverBand getReceiverBand()
	{
		// The null check returns null for a missing band instead of passing null to
		// ReceiverBand.valueOf.
		return frequencySetup.getReceiverBand() == null ? null : ReceiverBand.valueOf(frequencySetup.getReceiverBand());
	}

	public boolean hasCorrelatorConfiguration()
	{
		return correlatorConfiguration != null;
	}

	public AbstractCorrelatorConfiguration getCorrelatorConfiguration()
	{
		return correlatorConfiguration;
	}

	public AbstractCorrelatorConfiguration getAbstractCorrelatorConfiguration()
	{
		// Returns the same object as getCorrelatorConfiguration.
		return correlatorConfiguration;
	}

	public List<AbstractBaseBandConfig> getBaseBandConfig()
	{
		return correlatorConfiguration.getBaseBandConfig();
	}

	public BaseBand[] getBaseBand()
	{
		// A fresh array is built from the correlator's list, so changing the array does not change
		// the spec.
		return getBaseBandConfig().toArray(new BaseBand[0]);
	}

	public BaseBand getBaseBand(int index)
	{
		return getBaseBandConfig().get(index);
	}

	/** Adds the next baseband, BB_1 to BB_4, to the tuning and to the correlator configuration. */
	public BaseBand addNewBaseBand()
	{
		// Takes the lowest free number: with BB_1 and BB_3 in use, 1 is taken and 2 is free, so
		// the new baseband is BB_2.
		int number = 1;
		while (usesBaseBandName("BB_" + number))
		{
			number++;
		}
		BaseBandSpecification spec = BaseBandSpecification.createBaseBandSpecification(
				"BB_" + number);
		// The specification goes into the tuning and the config built from it into the correlator,
		// so both sides list the same baseband; the config is what is returned.
		frequencySetup.addBaseBandSpecification(spec);
		AbstractBaseBandConfig config = AbstractBaseBandConfig.createBaseBandConfig(spec);
		correlatorConfiguration.addBaseBandConfig(config);
		return config;
	}

	private boolean usesBaseBandName(String baseBandName)
	{
		for (AbstractBaseBandConfig config : getBaseBandConfig())
		{
			// Names are compared as text, so any config whose name prints as BB_2 blocks that
			// number.
			if (baseBandName.equals(String.valueOf(config.getBaseBandName())))
			{
				return true;
			}
		}
		return false;
	}

	/** The targets of the SchedBlock that are observed with this spectral spec. */
	public Target[] getTargetList()
	{
		List<Target> result = new ArrayList<Target>();
		// A spec outside a SchedBlock gives an empty array; targets are matched by identity, so
		// only targets holding this very object count.
		if (getParent() instanceof SchedBlock)
		{
			for (Target t : ((SchedBlock) getParent()).getTarget())
			{
				if (t.getSpectralSpec() == this)
				{
					result.add(t);
				}
			}
		}
		return result.toArray(new Target[0]);
	}

	/** The sum of the data rates of the basebands. */
	public DataRate getInstantaneousDataRate()
	{
		// Starts from a freshly created DataRate and folds in each baseband's rate; with no
		// basebands the result is that fresh value.
		DataRate total = DataRate.createDataRate();
		for (AbstractBaseBandConfig config : getBaseBandConfig())
		{
			total.aggregate(config.getInstantaneousDataRate());
		}
		return total;
	}

	public boolean isPureTDM()
	{
		return correlatorConfiguration.isTDM();
	}

	/** The centre frequency of the highest or lowest spectral window. */
	public Frequency getFilteredSpectralWindow(FilteringCriteria criteria) throws IncompleteCorrelatorSetupFoundException
	{
		Frequency result = null;
		for (AbstractBaseBandConfig config : getBaseBandConfig())
		{
			for (SpectralWindowBand window : config.getSpectralWindow())
			{
				Frequency f = window.getCenterFrequency();
				// A window without a centre stops the whole search rather than being skipped, even
				// when other windows could answer.
				if (f == null)
				{
					throw new IncompleteCorrelatorSetupFoundException("A spectral window of " + config.getBaseBandName() + " has no centre frequency");
				}
				// The first window is always taken; later ones replace it only when higher or
				// lower, as asked. Centres of 100, 230 and 98 GHz give 230 for HIGHESTFREQUENCY
				// and 98 for LOWESTFREQUENCY.
				if (result == null || (criteria == FilteringCriteria.HIGHESTFREQUENCY ? f.isGreaterThan(result) : f.isLessThan(result)))
				{
					result = f;
				}
			}
		}
		// Still null only when no baseband has a window, which includes having no basebands.
		if (result == null)
		{
			throw new IncompleteCorrelatorSetupFoundException("The spectral spec has no spectral window");
		}
		return result;
	}

	/** Thrown where the correlator setup lacks what is asked of it. */
	public static class IncompleteCorrelatorSetupFoundException extends Exception
	{
		public IncompleteCorrelatorSetupFoundException(String message)
		{
			super(message);
		}
	}

	/** Removes the baseband from the tuning and from the correlator configuration. */
	public void removeBaseBand(BaseBand baseBand)
	{
		// The config comes from the given baseband and leaves the correlator before its
		// specification leaves the tuning, undoing both steps of addNewBaseBand.
		AbstractBaseBandConfig config = baseBand.getBaseBandConfig();
		correlatorConfiguration.removeBaseBandConfig(config);
		frequencySetup.removeBaseBandSpecification(config.getBaseBandSpecification());
	}
}
