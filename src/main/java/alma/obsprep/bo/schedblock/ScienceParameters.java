package alma.obsprep.bo.schedblock;

import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.valuetypes.IntTimeSource;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * Observing parameters of a science target: its integration time on source.
 */
public class ScienceParameters extends ObservingParameters
{
	/** Selects the targets that carry science parameters. */
	public static final Optional<Predicate<Target>> scienceParametersFilter = Optional.of(Target::hasScienceParameters);

	private IntTimeSource integrationTime = IntTimeSource.createIntTimeSource();
	private boolean integrationTimeChangeable = true;
	/**
	 * Transient, so it is absent after serialisation and the getter then gives an empty Optional.
	 */
	private transient TPRasterData tpRasterData;

	public static ScienceParameters createScienceParameters()
	{
		ScienceParameters parameters = new ScienceParameters();
		parameters.initAsNew();
		return parameters;
	}

	public IntTimeSource getIntegrationTime()
	{
		return integrationTime;
	}

	public void setIntegrationTime(IntTimeSource integrationTime)
	{
		this.integrationTime = integrationTime;
	}

	public void setIntegrationTimeChangeable(boolean integrationTimeChangeable)
	{
		this.integrationTimeChangeable = integrationTimeChangeable;
	}

	/** Raster timings of a total power science target, set while its SB is generated. */
	public Optional<TPRasterData> getTPRasterData()
	{
		// Never null: a missing value comes back as an empty Optional.
		return Optional.ofNullable(tpRasterData);
	}

	public void setTPRasterData(TPRasterData tpRasterData)
	{
		this.tpRasterData = tpRasterData;
	}
}
