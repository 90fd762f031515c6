package alma.obsprep.ot.actions;

import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.persistence.ProjectRepository;

/** The gui of the {@link StorePerformer}: the project to store, the user's answers, the results. */
public interface StoreInteractor {

    ObsProject getObsProject();

    ProjectRepository.StoreVariant getVariant();

    ProjectRepository.ProgressListener getProgressListener();

    /** Shows the step the store is at; busy while it runs. */
    void busy(boolean busy, String step);

    /**
     * StoreAction always answers false.
     */
    boolean isProjectToBeStoredAsNew();

    boolean isValidationSkippable();

    boolean confirmAsNew();

    /**
     * The cycle is the one the project belongs to; submitted tells whether it was submitted
     * before.
     */
    boolean confirmSubmitToNewerCycle(String cycle, boolean submitted);

    boolean confirmResubmit();

    /**
     * newProposal picks "proposal" over "project" in StoreAction's question, and isDDT adds "DDT".
     */
    boolean confirmSubmit(boolean newProposal, boolean isDDT);

    boolean confirmSubmitAsNonPI(boolean isDDT);

    boolean confirmSubmitForceUpdate();

    void info(String message);

    /** Tells the user that the project was stored. */
    void info(ObsProject storedProject);

    void error(Exception e);

    /** Shows the stored project in place of the one stored. */
    void displayAfterStore(ObsProject storedProject);

    /** Saves the shown project to its local file. */
    void saveProjectAfterStore();
}
