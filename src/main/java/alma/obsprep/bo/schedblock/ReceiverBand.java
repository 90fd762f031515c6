package alma.obsprep.bo.schedblock;

import alma.valuetypes.Frequency;

import java.util.EnumSet;
import java.util.Set;

/**
 * The receiver bands of the observatory with their RF ranges in GHz.
 */
public enum ReceiverBand
{
	/**
	 * Band 2 has no constant, so numbers are not positions: getReceiverBands(1, 3) yields bands 1
	 * and 3 only.
	 */
	ALMA_RB_01(1, 35.0, 50.0),
	ALMA_RB_03(3, 84.0, 116.0),
	ALMA_RB_04(4, 125.0, 163.0),
	ALMA_RB_05(5, 163.0, 211.0),
	ALMA_RB_06(6, 211.0, 275.0),
	ALMA_RB_07(7, 275.0, 373.0),
	ALMA_RB_08(8, 385.0, 500.0),
	ALMA_RB_09(9, 602.0, 720.0),
	ALMA_RB_10(10, 787.0, 950.0);

	private final int number;
	private final double rfMin;
	private final double rfMax;

	ReceiverBand(int number, double rfMin, double rfMax)
	{
		this.number = number;
		this.rfMin = rfMin;
		this.rfMax = rfMax;
	}

	public int getNumber()
	{
		return number;
	}

	/** Lowest sky frequency in GHz */
	public double getRFMin()
	{
		return rfMin;
	}

	/** Highest sky frequency in GHz */
	public double getRFMax()
	{
		return rfMax;
	}

	/**
	 * The band that receives the given frequency; IllegalArgumentException if none does.
	 */
	public static ReceiverBand getReceiverBand(Frequency frequency)
	{
		double ghz = frequency.getContentInGHz();
		for (ReceiverBand band : values())
		{
			// Bands are tried in declaration order with inclusive edges, so a shared edge goes to
			// the lower band: 163 GHz is band 4, 211 GHz band 5.
			if (ghz >= band.rfMin && ghz <= band.rfMax)
			{
				return band;
			}
		}
		// Frequencies in the gaps, such as 60 GHz or 380 GHz, end here.
		throw new IllegalArgumentException("No receiver band receives " + frequency);
	}

	/** The name of the band that receives the given frequency in GHz. */
	public static String getReceiverBandName(double frequencyGHz)
	{
		return getReceiverBand(Frequency.createFrequencyGHZ(frequencyGHz)).name();
	}

	/** The bands numbered from first to last, both included. */
	public static Set<ReceiverBand> getReceiverBands(int first, int last)
	{
		// First greater than last gives an empty set.
		Set<ReceiverBand> result = EnumSet.noneOf(ReceiverBand.class);
		for (ReceiverBand band : values())
		{
			if (band.number >= first && band.number <= last)
			{
				result.add(band);
			}
		}
		return result;
	}

	/** Thrown where a frequency falls in no receiver band. */
	public static class ReceiverNotFoundException extends Exception
	{
		public ReceiverNotFoundException(String message)
		{
			super(message);
		}
	}
}
