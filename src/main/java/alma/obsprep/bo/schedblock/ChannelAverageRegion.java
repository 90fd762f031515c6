package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * A range of channels of a spectral window that the correlator averages into one channel.
 */
public class ChannelAverageRegion extends BusinessObject
{
	private int startChannel;
	private int numberChannels;

	/**
	 * Both values are stored unchecked and have no setters. Example: start 10 with 4 channels
	 * covers channels 10 to 13.
	 */
	public static ChannelAverageRegion createChannelAverageRegion(int startChannel, int numberChannels)
	{
		ChannelAverageRegion region = new ChannelAverageRegion();
		region.initAsNew();
		region.startChannel = startChannel;
		region.numberChannels = numberChannels;
		return region;
	}

	public int getStartChannel()
	{
		return startChannel;
	}

	public int getNumberChannels()
	{
		return numberChannels;
	}
}
