/*
 * Serves the submit/store action and is also the StoreInteractor of its StorePerformer. The
 * constructor builds an archive from the ot.archive.folder property or a default folder, and wraps
 * it in a ProjectRepository for the logged-in user. It then hands the performer this action as its
 * gui, together with that user and a role-directory service. The interactor methods supply the
 * open project, the submit variant, answers from confirm dialogs, feedback and the post-store
 * steps; every dialog here is opened with a null parent.
 */
package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.ot.gui.toplevel.GuiFactory;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.persistence.ProjectRepository;
import alma.obsprep.services.network.archive.ProjectArchive;
import alma.obsprep.services.network.roledirectory.RoleDirectoryService;
import alma.obsprep.util.GUIUtilities;

import java.awt.Cursor;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JFileChooser;

/**
 * Submits (stores) the open project to the project archive, whose folder is the user property
 * ot.archive.folder (default: archive in the program's folder of the user).
 */
public class StoreAction extends OTAction implements StoreInteractor {

    /**
     * Read when the action is created; the project, window and file are asked of it each time a
     * callback runs, not kept here.
     */
    private final ObservingToolController controller = ObservingToolController.getMyInstance();

    public StoreAction() {
        putValue(Action.NAME, "Submit/Store Project");
        // getUsername() is read once, below, so the repository keeps the name the user had when
        // this action was built.
        UserAuthenticator user = controller.getUserAuthenticator();
        String folder = InitServices.getPropertyHandler().getProperty("ot.archive.folder");
        // With the property unset, the archive is the folder named archive under
        // InitServices.ALMAOT_FOLDER; a set value is used as a path as it stands, so a relative
        // one resolves against the working directory.
        ProjectArchive archive = new ProjectArchive(folder != null ? new File(folder) : new File(InitServices.ALMAOT_FOLDER, "archive"));
        setPerformer(new StorePerformer(this, new ProjectRepository(archive, user.getUsername()), user,
                new RoleDirectoryService(user)));
    }

    @Override
    public ObsProject getObsProject() {
        return controller.getPrimaryProject();
    }

    @Override
    public ProjectRepository.StoreVariant getVariant() {
        return ProjectRepository.StoreVariant.submit;
    }

    @Override
    public ProjectRepository.ProgressListener getProgressListener() {
        // Each progress step only goes to the log under this action's logger; it is not shown in
        // the window.
        return step -> Log.logger(this).info(step);
    }

    @Override
    public void busy(boolean busy, String step) {
        // Without a main window the busy state is not shown at all, and the step text is never
        // used.
        if (controller.getGui() != null) {
            controller.getGui().setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * This action never asks for a store with new identifiers, and never lets validation be
     * skipped; both answers are fixed to false.
     */
    @Override
    public boolean isProjectToBeStoredAsNew() {
        return false;
    }

    @Override
    public boolean isValidationSkippable() {
        return false;
    }

    @Override
    public boolean confirmAsNew() {
        return GUIUtilities.confirm(null, "Store this project as a new project, with new identifiers?");
    }

    @Override
    public boolean confirmSubmitToNewerCycle(String cycle, boolean submitted) {
        // With cycle C and submitted true the question reads "This submitted project belongs to
        // cycle C. Submit it to the current cycle?"; with submitted false the word "submitted" is
        // left out.
        return GUIUtilities.confirm(null, "This " + (submitted ? "submitted " : "") + "project belongs to cycle " + cycle
                + ". Submit it to the current cycle?");
    }

    @Override
    public boolean confirmResubmit() {
        return GUIUtilities.confirm(null, "This project has been submitted before. Store it again?");
    }

    @Override
    public boolean confirmSubmit(boolean newProposal, boolean isDDT) {
        // newProposal picks the word proposal over project, and isDDT puts "DDT " before it, so
        // both true asks about a DDT proposal.
        return GUIUtilities.confirm(null, "Submit this " + (isDDT ? "DDT " : "") + (newProposal ? "proposal" : "project")
                + " to ALMA?");
    }

    @Override
    public boolean confirmSubmitAsNonPI(boolean isDDT) {
        return GUIUtilities.confirm(null, "You are not the PI of this " + (isDDT ? "DDT " : "")
                + "project. Submit it on behalf of the PI?");
    }

    @Override
    public boolean confirmSubmitForceUpdate() {
        return GUIUtilities.confirm(null, "The archive holds a newer version of this project, stored from elsewhere. "
                + "Overwrite it with this one?");
    }

    @Override
    public void info(String message) {
        GUIUtilities.info(null, message);
    }

    @Override
    public void info(ObsProject storedProject) {
        // Name, revision and status come from the object passed in, not from getObsProject().
        GUIUtilities.info(null, "Project " + storedProject.getName() + " was stored in the archive (revision "
                + storedProject.getArchiveRevision() + "); its status is " + storedProject.getStatus() + ".");
    }

    @Override
    public void error(Exception e) {
        // The message of the exception is the dialog text, and the exception itself is handed
        // along with it.
        GUIUtilities.error(null, e.getMessage(), e);
    }

    @Override
    public void displayAfterStore(ObsProject storedProject) {
        // After this, getObsProject() returns the stored object, since it reads the controller's
        // primary project.
        controller.setPrimaryProject(storedProject);
    }

    @Override
    public void saveProjectAfterStore() {
        File file = controller.getProjectFile();
        // A project with no local file first asks for one; cancelling the chooser skips the save
        // without any message.
        if (file == null) {
            JFileChooser chooser = GuiFactory.getFactory().giveFileChooser(this);
            if (chooser.showSaveDialog(controller.getGui()) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = chooser.getSelectedFile();
        }
        try {
            // A failed write goes to the same error dialog as other failures, through error().
            controller.saveProject(file);
        } catch (IOException e) {
            error(e);
        }
    }
}
