package alma.obsprep.ot.actions;

/** The gui of the {@link SummaryFeedbackPerformer}: shows the summary of the selected node. */
public interface SummaryFeedbackInteractor {

    /**
     * Called each time the summary action's performer runs.
     */
    void show();
}
