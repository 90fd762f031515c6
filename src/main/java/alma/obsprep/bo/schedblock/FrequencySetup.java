/*
 * Keeps the tuning of a SpectralSpec as mutable fields: receiver band name, rest and first LO
 * frequencies, hardware-setup flags and an ordered list of baseband specifications. Adding or
 * removing a baseband is reported to the BusinessObject base so that the part tree stays in step.
 */
package alma.obsprep.bo.schedblock;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.List;

/**
 * The tuning of a SpectralSpec: receiver band, rest frequency, first LO and the basebands.
 */
public class FrequencySetup extends BusinessObject
{
	private String receiverBand;
	private Frequency restFrequency;
	private Frequency lO1Frequency;
	private List<BaseBandSpecification> baseBandSpecification = new ArrayList<BaseBandSpecification>();

	public String getReceiverBand()
	{
		return receiverBand;
	}

	/** One of the ReceiverBand names. */
	public void setReceiverBand(String receiverBand)
	{
		this.receiverBand = receiverBand;
	}

	public Frequency getRestFrequency()
	{
		return restFrequency;
	}

	public void setRestFrequency(Frequency restFrequency)
	{
		this.restFrequency = restFrequency;
	}

	public Frequency getLO1Frequency()
	{
		return lO1Frequency;
	}

	public void setLO1Frequency(Frequency lO1Frequency)
	{
		this.lO1Frequency = lO1Frequency;
	}

	public BaseBandSpecification[] getBaseBandSpecification()
	{
		// Returns a new array, so changing it leaves the list untouched.
		return baseBandSpecification.toArray(new BaseBandSpecification[0]);
	}

	public void addBaseBandSpecification(BaseBandSpecification spec)
	{
		baseBandSpecification.add(spec);
		// Reports the index of the appended element, which is the list's last position.
		partAdded("BaseBandSpecification", spec, baseBandSpecification.size() - 1);
	}

	void removeBaseBandSpecification(BaseBandSpecification spec)
	{
		// Removes the first equal element and reports the removal only when one was found, so
		// removing an absent spec does nothing.
		if (baseBandSpecification.remove(spec))
		{
			partRemoved("BaseBandSpecification", spec);
		}
	}

	private boolean hasHardwareSetup;
	private boolean tuneHigh;
	private Frequency floog;

	/** Whether the user sets the LO1 and FLOOG frequencies himself (advanced hardware setup). */
	public boolean getHasHardwareSetup()
	{
		return hasHardwareSetup;
	}

	public void setHasHardwareSetup(boolean hasHardwareSetup)
	{
		this.hasHardwareSetup = hasHardwareSetup;
	}

	/** Whether the LO1 is tuned above the basebands. */
	public boolean getTuneHigh()
	{
		return tuneHigh;
	}

	public void setTuneHigh(boolean tuneHigh)
	{
		this.tuneHigh = tuneHigh;
	}

	public Frequency getFloog()
	{
		if (floog == null)
		{
			// Created on first read as 0 MHz and stored, so every later call returns the same
			// object.
			floog = Frequency.createFrequency(0.0, Frequency.UNIT_MHZ);
		}
		return floog;
	}
}
