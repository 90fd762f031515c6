package alma.entity.xmlbinding.obsproposal;

/**
 * The XML binding of a proposal's feedback: the estimated total integration time. The
 * breakdowns are its parts.
 */
public class ProposalFeedbackT implements java.io.Serializable {

    /**
     * Null until set. The constructor leaves it empty, and the setter accepts null.
     */
    private alma.valuetypes.Time estimatedTotalIntegrationTime;

    public ProposalFeedbackT() {
        super();
    }

    public alma.valuetypes.Time getEstimatedTotalIntegrationTime() {
        return this.estimatedTotalIntegrationTime;
    }

    public void setEstimatedTotalIntegrationTime(final alma.valuetypes.Time estimatedTotalIntegrationTime) {
        this.estimatedTotalIntegrationTime = estimatedTotalIntegrationTime;
    }
}
