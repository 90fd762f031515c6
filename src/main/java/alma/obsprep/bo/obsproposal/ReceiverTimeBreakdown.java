package alma.obsprep.bo.obsproposal;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.schedblock.ReceiverBand;

import java.util.ArrayList;
import java.util.List;

/** The estimated time of a proposal per receiver band. */
public class ReceiverTimeBreakdown extends BusinessObject {

	private List<ReceiverTime> receiverTime = new ArrayList<>();

	public static ReceiverTimeBreakdown createReceiverTimeBreakdown() {
		ReceiverTimeBreakdown b = new ReceiverTimeBreakdown();
		b.initAsNew();
		return b;
	}

	public ReceiverTime[] getReceiverTime() {
		return receiverTime.toArray(new ReceiverTime[0]);
	}

	/** The entry of the band; a band without one gets a new entry at zero. */
	public ReceiverTime getReceiverTime(ReceiverBand band) {
		for (ReceiverTime t : receiverTime) {
			// Matched by identity, so each band object gets at most one entry.
			if (t.getReceiverBand() == band) {
				return t;
			}
		}
		// Looking up an absent band adds an entry and tells listeners, so even a read changes the
		// breakdown.
		ReceiverTime t = ReceiverTime.createReceiverTime(band);
		receiverTime.add(t);
		partAdded("ReceiverTime", t, receiverTime.size() - 1);
		return t;
	}

	public void clearReceiverTime() {
		// Copied so each entry can be reported removed after the list is emptied.
		List<ReceiverTime> old = new ArrayList<>(receiverTime);
		receiverTime.clear();
		for (ReceiverTime t : old) {
			partRemoved("ReceiverTime", t);
		}
	}
}
