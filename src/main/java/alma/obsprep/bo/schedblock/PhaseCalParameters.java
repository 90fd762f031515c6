package alma.obsprep.bo.schedblock;

import java.util.Optional;
import java.util.function.Predicate;

/**
 * Observing parameters of a phase calibrator target.
 */
public class PhaseCalParameters extends CalibratorParameters
{
	/** Selects the targets that carry phase calibration parameters. */
	public static final Optional<Predicate<Target>> phaseCalParametersFilter = Optional.of(Target::hasPhaseCalParameters);

	public static PhaseCalParameters createPhaseCalParameters()
	{
		PhaseCalParameters parameters = new PhaseCalParameters();
		parameters.initAsNew();
		// Set after initAsNew through the protected setter, so every instance is a phase
		// calibrator.
		parameters.setIntendedUse(QuerySource.INTENDEDUSE_PHASE);
		return parameters;
	}
}
