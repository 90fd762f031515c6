/*
 * Labels each sorted channel count with its plain decimal text, such as 3840.
 */
package alma.obsprep.bo.schedblock;

import java.util.SortedSet;

public class ChannelLabels extends ModeLabels<Integer>
{
	public ChannelLabels(SortedSet<Integer> channels)
	{
		super(channels);
	}

	@Override
	protected String label(Integer channels)
	{
		return channels.toString();
	}
}
