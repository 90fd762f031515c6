package alma.obsprep.bo.schedblock;

import java.util.SortedSet;

/**
 * Labels of resolutions given in MHz; those below 1 MHz are shown in kHz.
 */
public class ResolutionLabels extends ModeLabels<Double>
{
	public ResolutionLabels(SortedSet<Double> resolutionsMHz)
	{
		super(resolutionsMHz);
	}

	@Override
	protected String label(Double resolutionMHz)
	{
		// 0.5 MHz is formatted as 500.0 with kHz; exactly 1 MHz stays in MHz.
		return resolutionMHz < 1.0 ? format(resolutionMHz * 1000.0) + " kHz" : format(resolutionMHz) + " MHz";
	}
}
