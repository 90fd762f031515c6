/*
 * Shows the proposal's PI as "name (email)" in a read-only field next to a button that opens an
 * investigator search. The chosen investigators are first filtered against the PI and CoIs already
 * in the model. The first one left is then reported to the controller under investigatorSetPiFID,
 * and update reacts to that field id by rewriting the text. Whether the button is enabled is
 * recomputed at construction, after each PI update and whenever the user-authentication settings
 * change. It is allowed while the project is in a phase-1 status, or afterwards when the role
 * directory grants CHANGE_PI.
 */
package alma.obsprep.ot.editors.investigator;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproposal.Investigator;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.boEditors.FieldIDs;
import alma.obsprep.ot.gui.toplevel.InitServices;
import alma.obsprep.ot.gui.toplevel.ObservingToolController;
import alma.obsprep.ot.gui.toplevel.ObservingToolGui;
import alma.obsprep.ot.gui.toplevel.UserAuthenticator;
import alma.obsprep.ot.models.obsproject.ObsProposalModel;
import alma.obsprep.roledirectory.OTOperation;
import alma.obsprep.roledirectory.RoleDirectory;
import alma.obsprep.services.userlookup.UserLookupRemote;
import alma.obsprep.util.GUIUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

public class PiSummaryEditor extends Editor {

	private final ObservingToolController controller;
	/**
	 * May be null; setButtons then treats a submitted project as not changeable.
	 */
	private final RoleDirectory roleDirectory;

    /**
     * build() must create the components before setModel and setButtons run, since setButtons
     * touches setPiButton. If setButtons runs before roleDirectory is assigned, the null check
     * there treats it as no permission.
     */
    public PiSummaryEditor(Model model, ObservingToolController controller) {
        super();
        setName("PiSummaryEditor");
        build();
		setModel(model, true);
		this.controller = controller;
		this.roleDirectory = controller.getRoleDirectory();
		setButtons();
		// Login changes can alter CHANGE_PI rights, so the button state is re-evaluated on every
		// authentication-settings change.
		controller.getUserAuthenticator()
		          .addChangeListener(new UserAuthenticator.UserAuthenticationSettingsChangeListener() {
					@Override
					public void userAuthenticationSettingsChanged( UserAuthenticator userAuthenticator ) {
						setButtons();
					}});
	}

	@Override
	protected void build() {
		initComponents();
	}

	private ObsProposalModel getObsProposalModel() {
		return (ObsProposalModel) getModel();
	}

	@Override
	public void update(FieldID fieldID, Object value) {
		// Ignores other field ids and non-Investigator values. Email is appended only when the
		// full name is non-empty, so a name N with email E gives "N (E)", and an empty name gives
		// an empty field.
		if ( fieldID == FieldIDs.investigatorSetPiFID && value instanceof Investigator ) {
			Investigator pi = (Investigator) value;
			
			StringBuffer s = new StringBuffer(pi.getFullName());
			
			if ( !pi.getFullName().equals("") ) {
				s.append( " (" + pi.getEMail() + ")" );
			}
			
			piSummary.setText( s.toString() );
			setButtons();
		}
	}
	
	/**
	 * Mutates the caller's list in place, matching by Investigator.equals through retainAll and
	 * removeAll, and checks only against the model's CoIs and PI. For example, with three selected
	 * and two already present, the message reads "2 of the investigators ... are" and one remains.
	 */
	private void removeDuplicateInvestigators(List<Investigator> inv) {
		if (inv == null) {
			return;
		}

		ObsProposalModel model = getObsProposalModel();
		if (model == null) { return; }

		List<Investigator> allInvestigators = new ArrayList<Investigator>();
		allInvestigators.addAll( model.getCoInvestigators() );
		allInvestigators.add(  model.getPrincipalInvestigator() );

		// keeps duplicates
		allInvestigators.retainAll(inv);

		if (inv.size() == 1 && allInvestigators.size() == 1) {
			GUIUtilities.info(null, "The investigator you selected is already part of your project and will not be duplicated.");
		}
		else if (allInvestigators.size() == 1 ) {
			GUIUtilities.info(null, allInvestigators.size() + " of the investigators you selected is already part of your project and will not be duplicated.");
		}
		else if (allInvestigators.size() > 1 ) {
			GUIUtilities.info(null, allInvestigators.size() + " of the investigators you selected are already part of your project and will not be duplicated.");
		}

		// not duplicates anymore
		inv.removeAll(allInvestigators);

	}

	// Changing the PI of a submitted project requires the CHANGE_PI permission.
	private void setButtons() {
        // Starts as not allowed and stays so unless one of the checks below grants it.
        boolean canSetPi = false;
        // Assumes that changing the PI is allowed while the project is not yet submitted.
        boolean isProjectNotYetSubmitted = true;
        // A project whose status is outside the phase-1 statuses counts as submitted. An
        // UnknownEntityException is ignored and leaves the project treated as not yet submitted.
        if ( getModel() != null ) {
        	ObsProposal proposal = (ObsProposal) getModel().getDocument();
        	if ( proposal != null ) {
        		try {
        			ObsProject project = proposal.getObsProject();
					if (   project != null
        				&& ! ObservingToolGui.getPhase1stati().contains( project.getStatus() )) {
						isProjectNotYetSubmitted = false;
					}
				}
        		catch (UnknownEntityException e) {}
        	}
        }

        if (   (   ! isProjectNotYetSubmitted
        		&& roleDirectory != null )) {
			try {
				// An IOException from the role lookup is ignored, leaving canSetPi false.
				canSetPi = roleDirectory.canExecute(OTOperation.CHANGE_PI);
			}
			catch (IOException e) {}
		}
        // For example, a submitted project without CHANGE_PI gives false, while a phase-1 project
        // gives true regardless of role.
        canSetPi = isProjectNotYetSubmitted || canSetPi;


        // but if we have an editor state driver, tell it about us
        // (which will set button contents for applicable states)
        ObservingToolGui obsToolGui = ObservingToolController.getMyInstance().getOTGui();
        if (   obsToolGui != null
        	&& canSetPi )
        {
           	obsToolGui.setEnabledOverride( setPiButton, true );
        }
        else {
           	setPiButton.setEnabled(canSetPi);
        }

        // change the tooltip's content
		if ( setPiButton.isEnabled() ) {

			setPiButton.setToolTipText("Click to assign a PI");

		} else {
			setPiButton.setToolTipText("Cannot change the PI of a submitted project");
		}

	}

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        piSummary = new JTextField();
        piSummary.setName("PiSummaryEditor.piSummary");
        setPiButton = new JButton();
        setPiButton.setName("PiSummaryEditor.setPiButton");

        piSummary.setEditable(false);
        piSummary.setToolTipText("The name of the principal investigator for this project");

        setPiButton.setText("Select PI...");
        setPiButton.setToolTipText("Click to assign a PI");
        setPiButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setPiButtonActionPerformed(evt);
            }
        });

        // The text field stretches from a preferred width of 329 to unbounded, while the button
        // keeps its natural size to its right; vertically both share a baseline.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(piSummary, GroupLayout.DEFAULT_SIZE, 329, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(setPiButton)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(piSummary, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(setPiButton))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only the first remaining selection is reported; if filtering leaves nothing, no update is
     * sent.
     */
    private void setPiButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_setPiButtonActionPerformed
		List<Investigator> inv = InvestigatorSearchDialog.showDialog(true, "Select PI");

		removeDuplicateInvestigators( inv );

		if (inv.size() > 0) {
			getController().widgetUpdated(this, FieldIDs.investigatorSetPiFID, inv.get(0));
		}
		
	}// GEN-LAST:event_setPiButtonActionPerformed
    // Variables declaration//GEN-BEGIN:variables
    private JTextField piSummary;
    private JButton setPiButton;


    // End of variables declaration//GEN-END:variables

    public static void main(String[] args) throws MalformedURLException {

		// Standalone harness: sets up model support, points a fresh controller's user lookup at a
		// fixed service, wraps a new empty proposal, shows the editor in a frame and only then
		// goes online.
		InitServices.initModelSupportClasses();

		ObservingToolController obsToolCntl = new ObservingToolController();

		UserLookupRemote userLookup = new UserLookupRemote();
		userLookup.setUrl( "http://192.168.56.101:8180" );
		obsToolCntl.heap.setUserLookup(userLookup);

		ObsProposal obsProp = ObsProposal.createObsProposal();
		ObsProposalModel obsProposalModel = new ObsProposalModel(obsProp);

		PiSummaryEditor editor = new PiSummaryEditor(obsProposalModel, obsToolCntl);
        JFrame frame = new JFrame("PI Summary Editor");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(editor);
        frame.pack();
        frame.setVisible(true);

        obsToolCntl.heap.getNetworkServiceHandler().goOnline();

	}

}
