/*
 * Labels each bandwidth of a sorted set, given in MHz, as the formatted number followed by " MHz".
 */
package alma.obsprep.bo.schedblock;

import java.util.SortedSet;

/**
 * Labels of bandwidths given in MHz.
 */
public class BandwidthLabels extends ModeLabels<Double>
{
	public BandwidthLabels(SortedSet<Double> bandwidthsMHz)
	{
		super(bandwidthsMHz);
	}

	@Override
	protected String label(Double bandwidthMHz)
	{
		return format(bandwidthMHz) + " MHz";
	}
}
