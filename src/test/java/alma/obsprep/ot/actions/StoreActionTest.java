/*
 * Tests the store action from start to finish against the shared controller singleton. A subclass
 * answers yes to every question and records each message instead of showing it. The system
 * properties set once at the start fix the user, point the archive at a temporary folder and turn
 * confirmations off. Each helper creates a project through the controller, which then becomes the
 * primary project that the next store acts on. The tests check what was told, the revision
 * numbers, the object that ends up primary and how many files appear in the archive folder.
 */
package alma.obsprep.ot.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.persistence.PersistenceException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StoreActionTest {

    /**
     * One controller instance is shared by both tests, so each test sets up its own primary
     * project before storing.
     */
    private static final ObservingToolController controller = ObservingToolController.getMyInstance();

    /**
     * A static temp directory is created once for the class, so both tests share one archive
     * folder.
     */
    @TempDir
    static Path dir;

    /** The store menu's action, with the user's answers given (yes) and the messages kept. */
    static class Answered extends StoreAction {
        final List<Object> told = new ArrayList<>();
        /**
         * Counts how many times the stale-copy overwrite question was asked.
         */
        int forceUpdateAsked;

        @Override
        public boolean confirmSubmitForceUpdate() {
            forceUpdateAsked++;
            return true;
        }

        @Override
        public void info(String message) {
            told.add(message);
        }

        @Override
        public void info(ObsProject storedProject) {
            told.add(storedProject);
        }

        @Override
        public void error(Exception e) {
            told.add(e);
        }
    }

    @BeforeAll
    static void init() throws Exception {
        InitServices.init();
        // Matches the PI that completeProject sets, so ordinary stores pass the PI check.
        System.setProperty("ot.username", "jdoe");
        // Points the archive inside the temp directory, so archived() counts one file for each
        // stored revision.
        System.setProperty("ot.archive.folder", dir.resolve("archive").toString());
        System.setProperty("ot.disableConfirmations", "true");
    }

    private static ObsProject completeProject() {
        ObsProject project = controller.newProposal();
        project.setPI("jdoe");
        project.setProjectName("Disks");
        project.setVersion("1");
        project.getObsProposal().setCycle(AlmaPolicies.getInstance().getCycleNumber());
        return project;
    }

    private static Answered store() {
        Answered action = new Answered();
        // Triggers the store with a null event.
        action.actionPerformed(null);
        return action;
    }

    private static int archived() {
        // listFiles gives null before anything has been archived, which counts as 0.
        File[] files = dir.resolve("archive").toFile().listFiles();
        return files == null ? 0 : files.length;
    }

    @Test
    void validProjectIsSubmittedSavedAndAStaleCopyOverwritesOnlyByForce() throws Exception {
        ObsProject project = completeProject();
        File local = dir.resolve("disks.aot").toFile();
        controller.saveProject(local);

        Answered first = store();
        ObsProject stored = (ObsProject) first.told.get(0);
        // A successful store reports only the stored project, with no errors or extra messages.
        assertEquals(List.of(stored), first.told);
        // The stored project is a new object, yet it replaces the edited one as primary and keeps
        // its entity id.
        assertNotSame(project, stored);
        assertSame(stored, controller.getPrimaryProject());
        assertEquals(ObsProject.STATUS_PHASE1SUBMITTED, stored.getStatus());
        assertEquals(1, stored.getArchiveRevision());
        assertEquals(stored.getEntityID(), project.getEntityID());
        // Reopening the file saved before the store shows the submitted status, so the store also
        // rewrote the local file.
        assertEquals(ObsProject.STATUS_PHASE1SUBMITTED, controller.openProject(local).getStatus());

        // the copy just opened is stored again; the other copy is then stale
        ObsProject other = controller.getPrimaryProject();
        // Storing the reopened copy moves the archive to revision 2, which leaves stored, still at
        // revision 1, out of date.
        assertEquals(2, ((ObsProject) store().told.get(0)).getArchiveRevision());
        controller.setPrimaryProject(stored);
        Answered stale = store();
        // Storing the stale copy asks about forcing the update once; the answer yes makes it
        // revision 3.
        assertEquals(1, stale.forceUpdateAsked);
        assertEquals(3, ((ObsProject) stale.told.get(0)).getArchiveRevision());
        assertNotSame(other, controller.getPrimaryProject());
        // Three stores produced three archive files.
        assertEquals(3, archived());

        // a Phase 2 delegate stores the projects of their PI alone
        System.setProperty("ot.roles", "PHASE2_DELEGATE:asmith");
        try {
            ObsProject delegated = completeProject();
            delegated.setPI("asmith");
            delegated.setStatus(ObsProject.STATUS_PHASE2SUBMITTED);
            controller.saveProject(dir.resolve("delegated.aot").toFile());
            assertEquals("asmith", ((ObsProject) store().told.get(0)).getPI());

            // A bwong project is not covered by the asmith delegation, so the store is refused
            // with a PI mismatch.
            completeProject().setPI("bwong");
            controller.getPrimaryProject().setStatus(ObsProject.STATUS_PHASE2SUBMITTED);
            PersistenceException e = (PersistenceException) store().told.get(0);
            assertEquals("Your username and the project PI do not match", e.getUserMeaning());
        } finally {
            // Clearing the role here keeps it from leaking into the other test.
            System.clearProperty("ot.roles");
        }
    }

    @Test
    void incompleteRejectedOrInvalidProjectsAreNotStored() {
        int before = archived();
        controller.newProposal();
        PersistenceException e = (PersistenceException) store().told.get(0);
        // One line is listed for each missing field, in this order, when the new proposal is left
        // blank.
        assertEquals("Your project is missing required data\n- No PI specified\n- No project name specified\n"
                + "- No project version specified\n", e.getUserDetails());

        completeProject().setStatus(ObsProject.STATUS_REJECTED);
        e = (PersistenceException) store().told.get(0);
        assertEquals("This is a rejected project", e.getUserMeaning());

        ObsProject invalid = completeProject();
        // A Phase 2 status makes the store run project validation. The two same-named goals added
        // below then make it fail.
        invalid.setStatus(ObsProject.STATUS_NEWPHASE2);
        for (int i = 0; i < 2; i++) {
            ScienceGoal goal = ScienceGoal.createScienceGoal();
            goal.setName("Goal");
            invalid.getObsProgram().addAbstractScienceGoal(goal);
        }
        e = (PersistenceException) store().told.get(0);
        assertEquals("project has validation errors", e.getMessage());
        // A failed store leaves the same object as primary with its status unchanged.
        assertSame(invalid, controller.getPrimaryProject());
        assertEquals(ObsProject.STATUS_NEWPHASE2, invalid.getStatus());
        // None of the three refused stores wrote anything to the archive.
        assertEquals(before, archived());
    }
}
