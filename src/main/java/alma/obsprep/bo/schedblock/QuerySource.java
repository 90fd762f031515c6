/*
 * Holds the parameters of a calibrator-catalogue query for one field source: its intended use,
 * search centre and radius, the most sources to return, and optional frequency and flux limits.
 * The second factory builds a query from a calibration setup's query in the obsproject package, a
 * different class with the same simple name.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproject.IQuerySource;
import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/**
 * A query of the calibrator catalogue that selects the source of a field source.
 */
public class QuerySource extends BusinessObject implements IQuerySource
{
	/**
	 * These are the intended-use strings stored in intendedUse; the setter accepts any string and
	 * does not check it against them.
	 */
	public static final String INTENDEDUSE_AMPLITUDE = "Amplitude";
	public static final String INTENDEDUSE_ATMOSPHERIC = "Atmospheric";
	public static final String INTENDEDUSE_BANDPASS = "Bandpass";
	public static final String INTENDEDUSE_CHECKSOURCE = "CheckSource";
	public static final String INTENDEDUSE_DELAY = "Delay";
	public static final String INTENDEDUSE_PHASE = "Phase";
	public static final String INTENDEDUSE_POINTING = "Pointing";
	public static final String INTENDEDUSE_POLARIZATION = "Polarization";
	public static final String INTENDEDUSE_SIDEBANDRATIO = "SidebandRatio";

	private String intendedUse;
	private SkyCoordinates queryCenter;
	private Angle searchRadius;
	/**
	 * Zero until set.
	 */
	private int maxSources;
	/**
	 * The frequency and flux limits stay null unless set; the copying factory does not fill them.
	 */
	private Frequency minFrequency;
	private Frequency maxFrequency;
	private Flux minFlux;
	private Flux maxFlux;

	public static QuerySource createQuerySource()
	{
		QuerySource querySource = new QuerySource();
		querySource.initAsNew();
		return querySource;
	}

	/** A query made from the user's query of a calibration setup. */
	public static QuerySource createQuerySource(alma.obsprep.bo.obsproject.QuerySource userQuery)
	{
		// Goes through the plain factory so that the copy gets the same initAsNew set-up as any
		// new query.
		QuerySource querySource = createQuerySource();
		querySource.setIntendedUse(userQuery.getIntendedUse());
		if (userQuery.getQueryCenter() != null)
		{
			// Deep copies, so later edits to the user's centre or radius do not change this query;
			// a null centre or radius is left null here.
			querySource.setQueryCenter(userQuery.getQueryCenter().deepCopy());
		}
		if (userQuery.getSearchRadius() != null)
		{
			querySource.setSearchRadius(userQuery.getSearchRadius().deepCopy());
		}
		// Copied without a check, so zero or a negative count passes through.
		querySource.setMaxSources(userQuery.getMaxSources());
		return querySource;
	}

	public String getIntendedUse()
	{
		return intendedUse;
	}

	public void setIntendedUse(String intendedUse)
	{
		this.intendedUse = intendedUse;
	}

	public SkyCoordinates getQueryCenter()
	{
		return queryCenter;
	}

	public void setQueryCenter(SkyCoordinates queryCenter)
	{
		this.queryCenter = queryCenter;
	}

	public Angle getSearchRadius()
	{
		return searchRadius;
	}

	public void setSearchRadius(Angle searchRadius)
	{
		this.searchRadius = searchRadius;
	}

	public int getMaxSources()
	{
		return maxSources;
	}

	public void setMaxSources(int maxSources)
	{
		this.maxSources = maxSources;
	}

	public Frequency getMinFrequency()
	{
		return minFrequency;
	}

	public void setMinFrequency(Frequency minFrequency)
	{
		this.minFrequency = minFrequency;
	}

	public Frequency getMaxFrequency()
	{
		return maxFrequency;
	}

	public void setMaxFrequency(Frequency maxFrequency)
	{
		this.maxFrequency = maxFrequency;
	}

	public Flux getMinFlux()
	{
		return minFlux;
	}

	public void setMinFlux(Flux minFlux)
	{
		this.minFlux = minFlux;
	}

	public Flux getMaxFlux()
	{
		return maxFlux;
	}

	public void setMaxFlux(Flux maxFlux)
	{
		this.maxFlux = maxFlux;
	}
}
