/*
 * Holds what a SchedBlock target observes (a field source), with which spectral setup, and its
 * observing parameters, kept in the order they were added. Adding a parameter appends it and
 * reports it as a part at its new index. Every typed query goes through one private filter that
 * selects parameters by class and, for calibrator roles, by intended use. The has-, list- and
 * first-accessors for a role therefore always agree with each other.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A Target of a SchedBlock: what is observed (a FieldSource of the SB), how (a SpectralSpec of
 * the SB) and for what (its ObservingParameters, which are its parts).
 */
public class Target extends BusinessObject
{
	private FieldSource fieldSource;
	private SpectralSpec spectralSpec;
	/**
	 * Insertion order matters: the getFirst accessors return the earliest matching entry.
	 */
	private List<ObservingParameters> observingParameters = new ArrayList<ObservingParameters>();

	/**
	 * Factory for new targets: unlike a plain constructor call, it also runs initAsNew before
	 * handing the object out.
	 */
	public static Target createTarget()
	{
		Target target = new Target();
		target.initAsNew();
		return target;
	}

	/** Identifies the target within its SchedBlock. */
	public String getEntityPartId()
	{
		return getEntityID();
	}

	public FieldSource getFieldSource()
	{
		return fieldSource;
	}

	public void setFieldSource(FieldSource fieldSource)
	{
		this.fieldSource = fieldSource;
	}

	public SpectralSpec getSpectralSpec()
	{
		return spectralSpec;
	}

	public void setSpectralSpec(SpectralSpec spectralSpec)
	{
		this.spectralSpec = spectralSpec;
	}

	public ObservingParameters[] getObservingParameters()
	{
		// Returns a new array, so changes to it leave the target's list untouched; use
		// addObservingParameters to add.
		return observingParameters.toArray(new ObservingParameters[0]);
	}

	public void addObservingParameters(ObservingParameters parameters)
	{
		observingParameters.add(parameters);
		// The index is taken after the append, so it is the new last position, for example 0 for
		// the first parameter.
		partAdded("ObservingParameters", parameters, observingParameters.size() - 1);
	}

	/**
	 * Returns a fresh list of the parameters that are instances of kind, in stored order. A null
	 * intendedUse keeps every instance; otherwise only those whose intended use equals it are
	 * kept. The cast runs only after isInstance passes and only for a non-null use, and every
	 * caller passing a use passes CalibratorParameters.class.
	 */
	private <T extends ObservingParameters> List<T> parameters(Class<T> kind, String intendedUse)
	{
		List<T> result = new ArrayList<T>();
		for (ObservingParameters p : observingParameters)
		{
			if (kind.isInstance(p) && (intendedUse == null || intendedUse.equals(((CalibratorParameters) p).getIntendedUse())))
			{
				result.add(kind.cast(p));
			}
		}
		return result;
	}

	public boolean hasScienceParameters()
	{
		return !parameters(ScienceParameters.class, null).isEmpty();
	}

	public ScienceParameters[] getScienceParametersList()
	{
		return parameters(ScienceParameters.class, null).toArray(new ScienceParameters[0]);
	}

	public List<ScienceParameters> getScienceParametersCollection()
	{
		// The list is built anew on each call, so edits to it do not reach the target.
		return parameters(ScienceParameters.class, null);
	}

	public Optional<ScienceParameters> getFirstScienceParameters()
	{
		return parameters(ScienceParameters.class, null).stream().findFirst();
	}

	public boolean hasPhaseCalParameters()
	{
		return !parameters(PhaseCalParameters.class, null).isEmpty();
	}

	public PhaseCalParameters[] getPhaseCalParametersList()
	{
		return parameters(PhaseCalParameters.class, null).toArray(new PhaseCalParameters[0]);
	}

	public Optional<PhaseCalParameters> getFirstPhaseCalParameters()
	{
		return parameters(PhaseCalParameters.class, null).stream().findFirst();
	}

	public boolean hasAmplitudeCalParameters()
	{
		// Amplitude, bandpass, delay, check-source and polarization are not separate classes here:
		// they are CalibratorParameters told apart by their intended-use string.
		return !parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_AMPLITUDE).isEmpty();
	}

	public CalibratorParameters[] getAmplitudeCalParametersList()
	{
		return parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_AMPLITUDE).toArray(new CalibratorParameters[0]);
	}

	public Optional<CalibratorParameters> getFirstAmplitudeCalParameters()
	{
		return parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_AMPLITUDE).stream().findFirst();
	}

	public boolean hasBandpassCalParameters()
	{
		return !parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_BANDPASS).isEmpty();
	}

	public Optional<CalibratorParameters> getFirstBandpassCalParameters()
	{
		return parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_BANDPASS).stream().findFirst();
	}

	public boolean hasDelayCalParameters()
	{
		return !parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_DELAY).isEmpty();
	}

	public Optional<CalibratorParameters> getFirstDelayCalParameters()
	{
		return parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_DELAY).stream().findFirst();
	}

	public boolean hasCheckSourceCalParameters()
	{
		return !parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_CHECKSOURCE).isEmpty();
	}

	public Optional<CalibratorParameters> getFirstCheckSourceCalParameters()
	{
		return parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_CHECKSOURCE).stream().findFirst();
	}

	public boolean hasPolarizationCalParameters()
	{
		return !parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_POLARIZATION).isEmpty();
	}

	public Optional<CalibratorParameters> getFirstPolarizationCalParameters()
	{
		return parameters(CalibratorParameters.class, QuerySource.INTENDEDUSE_POLARIZATION).stream().findFirst();
	}

	/** The name of its field source, as the project tree shows it. */
	@Override
	public String toString()
	{
		// Falls back to the inherited text while no field source is set.
		return fieldSource == null ? super.toString() : fieldSource.getName();
	}

	/** Source name and the kinds of its observing parameters, for the log. */
	public String briefDescription()
	{
		// Starts with the field source's source name, not its display name, then appends each
		// parameter's name. A source named A with parameters P and Q gives "A, P, Q"; with no
		// parameters only the first part remains.
		StringBuilder sb = new StringBuilder(fieldSource == null ? "(no field source)" : fieldSource.getSourceName());
		for (ObservingParameters p : observingParameters)
		{
			sb.append(", ").append(p.getName());
		}
		return sb.toString();
	}

	/** Thrown where a target is expected to carry science parameters and has none. */
	public static class UnableToFindScienceParametersException extends RuntimeException
	{
		public UnableToFindScienceParametersException()
		{
			super("Target has no science parameters");
		}
	}
}
