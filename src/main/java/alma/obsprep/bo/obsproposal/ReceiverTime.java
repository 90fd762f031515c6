/*
 * Pairs one receiver band with an estimated time. The factory runs initAsNew before setting the
 * band, so the time starts as a new Time. Neither field has a setter.
 */
package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.valuetypes.Time;

/** The estimated time of a proposal in one receiver band. */
public class ReceiverTime extends BusinessObject {

	private ReceiverBand receiverBand;
	private Time time;

	public static ReceiverTime createReceiverTime(ReceiverBand receiverBand) {
		ReceiverTime t = new ReceiverTime();
		t.initAsNew();
		t.receiverBand = receiverBand;
		return t;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		time = Time.createTime();
	}

	public ReceiverBand getReceiverBand() {
		return receiverBand;
	}

	public Time getTime() {
		return time;
	}
}
