/*
 * Keeps the estimated total integration time in the binding bean passed to the constructor,
 * reading and writing it straight through. It also holds four breakdowns as child parts. initAsNew
 * creates the data-rate, receiver-time and array-time breakdowns but not the time-allocation one,
 * which stays null until setTimeAllocationBreakdown is called; ObsProposal.initAsNew makes that
 * call after initialising the feedback.
 */
package alma.obsprep.bo.obsproposal.data;

import alma.entity.xmlbinding.obsproposal.ProposalFeedbackT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.obsproposal.ArrayTimeBreakdown;
import alma.obsprep.bo.obsproposal.DataRateBreakdown;
import alma.obsprep.bo.obsproposal.ReceiverTimeBreakdown;
import alma.obsprep.bo.obsproposal.TimeAllocationBreakdown;
import alma.valuetypes.Time;

/** The data of a ProposalFeedback: its binding bean and its four breakdowns. */
public abstract class ProposalFeedbackData extends BusinessObject {

	private ProposalFeedbackT xmlData;
	private DataRateBreakdown dataRateBreakdown;
	private TimeAllocationBreakdown timeAllocationBreakdown;
	private ReceiverTimeBreakdown receiverTimeBreakdown;
	private ArrayTimeBreakdown arrayTimeBreakdown;

	/**
	 * The bean is kept as given and is the only store of the integration-time estimate, so it must
	 * be non-null before either time accessor is used.
	 */
	protected ProposalFeedbackData(ProposalFeedbackT xmlData) {
		this.xmlData = xmlData;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Each setter registers its breakdown through partAdded, so creating the breakdowns here
		// also attaches them to this object.
		setDataRateBreakdown(DataRateBreakdown.createDataRateBreakdown());
		setReceiverTimeBreakdown(ReceiverTimeBreakdown.createReceiverTimeBreakdown());
		setArrayTimeBreakdown(ArrayTimeBreakdown.createArrayTimeBreakdown());
	}

	public Time getEstimatedTotalIntegrationTime() {
		return xmlData.getEstimatedTotalIntegrationTime();
	}

	public void setEstimatedTotalIntegrationTime(Time time) {
		xmlData.setEstimatedTotalIntegrationTime(time);
	}

	public DataRateBreakdown getDataRateBreakdown() {
		return dataRateBreakdown;
	}

	/**
	 * Each of the four setters registers its breakdown as a single part at index 0.
	 */
	public void setDataRateBreakdown(DataRateBreakdown bo) {
		this.dataRateBreakdown = bo;
		partAdded("DataRateBreakdown", bo, 0);
	}

	public TimeAllocationBreakdown getTimeAllocationBreakdown() {
		return timeAllocationBreakdown;
	}

	public void setTimeAllocationBreakdown(TimeAllocationBreakdown bo) {
		this.timeAllocationBreakdown = bo;
		partAdded("TimeAllocationBreakdown", bo, 0);
	}

	public ReceiverTimeBreakdown getReceiverTimeBreakdown() {
		return receiverTimeBreakdown;
	}

	public void setReceiverTimeBreakdown(ReceiverTimeBreakdown bo) {
		this.receiverTimeBreakdown = bo;
		partAdded("ReceiverTimeBreakdown", bo, 0);
	}

	public ArrayTimeBreakdown getArrayTimeBreakdown() {
		return arrayTimeBreakdown;
	}

	public void setArrayTimeBreakdown(ArrayTimeBreakdown bo) {
		this.arrayTimeBreakdown = bo;
		partAdded("ArrayTimeBreakdown", bo, 0);
	}
}
