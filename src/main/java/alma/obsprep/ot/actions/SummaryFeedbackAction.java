package alma.obsprep.ot.actions;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.PhaseISciencePlanCollection;
import alma.obsprep.bo.obsproject.AbstractScienceGoal;
import alma.obsprep.bo.obsproject.ObsProject;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.events.Event;
import alma.obsprep.guiutil.events.EventManager;
import alma.obsprep.guiutil.events.EventReceiver;
import alma.obsprep.guiutil.events.EventTypes;
import alma.obsprep.ot.project.ProjectTreeNode;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.summaryfeedback.FeedbackSummary;
import alma.obsprep.services.summaryfeedback.FeedbackSummaryObsProject;
import alma.obsprep.services.summaryfeedback.FeedbackSummaryObsProposal;
import alma.obsprep.services.summaryfeedback.FeedbackSummaryScienceGoal;
import alma.obsprep.services.summaryfeedback.FeedbackSummarySgCollection;
import alma.obsprep.services.summaryfeedback.ObsProposalScienceGoalNavigator;
import alma.obsprep.services.summaryfeedback.SummaryFrame;
import alma.obsprep.util.GUIUtilities;
import alma.valuetypes.Status;

import javax.swing.Action;

import org.apache.commons.lang3.StringUtils;

/**
 * Action for showing feedback summaries of the Proposal for
 * the PI.
 */
public class SummaryFeedbackAction extends OTAction implements SummaryFeedbackInteractor, EventReceiver
{
    protected BusinessObject m_selectedBO = null;
    protected ProjectTreeNode m_selectedNode = null;
    private AbstractScienceGoal params;
    
    
    public SummaryFeedbackAction()
    {
        // The performer receives this action as its interactor, so running it calls back into
        // show().
        setPerformer(new SummaryFeedbackPerformer(this));
        
        // Subscribe to get notified of tree selections
        EventManager.subscribeByType(EventTypes.NODESELECTED, this);
        
        // Disable by default
        setEnabled(false);
    }


    /* (non-Javadoc)
     * @see alma.obsprep.ot.actions.SummaryFeedbackInteractor#show()
     */
    @Override
    public void show() {
        FeedbackSummary summary = null;
        // Set to true for summaries with more navigation controls.
        boolean showsNavButtons = false;

        // Each supported type gets its own summary class; a clustering or SB generation failure
        // shows a warning and opens no frame.
        if (m_selectedBO instanceof ScienceGoal) {
            ScienceGoal sg = (ScienceGoal) m_selectedBO;
            try {
            	summary = new FeedbackSummaryScienceGoal(sg);
            	showsNavButtons = true;
            } catch (InvalidObsProgramParametersException e) {
            	GUIUtilities.warning(null, "Unable to run clustering algorithm : "+ e.getMessage());
            	return;
            }
            
        } else if (m_selectedBO instanceof ObsProject) {
            ObsProject project = (ObsProject) m_selectedBO;
            try {
                summary = new FeedbackSummaryObsProject(project);
            } catch (WizardSBGenerationException e) {
                GUIUtilities.warning(null, "Unable to generate summary : "
                        + StringUtils.substringAfter(e.getMessage(), ":"));
                return;
            }
            showsNavButtons = true;

        } else if (m_selectedBO instanceof ObsProposal) {
            ObsProposal proposal = (ObsProposal) m_selectedBO;
            summary = new FeedbackSummaryObsProposal(proposal);
            
        } else if (m_selectedBO instanceof PhaseISciencePlanCollection){
            ObsProposal proposal = ((PhaseISciencePlanCollection)m_selectedBO).getObsProposal();
            
            // should not be able to do this with no sg's
            if (proposal.getAbstractScienceGoalCount() == 0) {
                GUIUtilities.warning(null, "No ScienceGoal");
                return;
            }

            ObsProposalScienceGoalNavigator nav = new ObsProposalScienceGoalNavigator(proposal, true);
            summary = new FeedbackSummarySgCollection(proposal, nav);
            showsNavButtons = true;
            
        } else{
            // Any other selected type is an error here, because setNameFor shows the action only
            // for the four types handled above.
            throw new IllegalArgumentException("Unexpected BusinessObject : " + m_selectedBO.getClass());
        }

        final SummaryFrame frame = new SummaryFrame(summary);
        frame.setShowsNavButtons(showsNavButtons);
        frame.showPanel();
       
    }
    
    /** Adjust name and visibility according to context */
    private void setNameFor(BusinessObject bo)
    {
        // Different wordings
        String newName = null;
        
        if (bo instanceof ObsProject && isPhaseIProject()) {
            newName = "Show Printable Summary of Proposal and Science Goals";
        } else if (bo instanceof ScienceGoal && isPhaseIScienceGoal()){
            newName = "Show Printable Summary of ScienceGoal";
        } else if (bo instanceof ObsProposal && isPhaseIProject()) {
            newName = "Show Printable Summary of Proposal";
        } else if (bo instanceof PhaseISciencePlanCollection){
            newName = "Show Printable Summary of all Science Goals";
        }
        else {
            // Not usable for current context
            setVisible(false);
            return;
        }
        
        // Make visible and enabled
        setVisible(true);
        setEnabled(true);
        putValue(Action.NAME, newName);
    }   
    
    /** Check whether current business object is a Phase I project */
    private boolean isPhaseIProject() 
    {
        // Check Status, according to PIP1 lifecycle
        if (m_selectedBO instanceof ObsProject) {
            ObsProject project = (ObsProject)m_selectedBO;
            if (project.getStatus() == Status.STATE_NEWPHASE1
                    || project.getStatus() == Status.STATE_PHASE1SUBMITTED){
                return true;
            }
        } else if (m_selectedBO instanceof ObsProposal) {
            // A proposal is judged by the status of its owning project; if that project cannot be
            // resolved, the stack trace is printed and the proposal counts as not Phase I.
            try
            {
                // Get ObsProject if any
                ObsProposal proposal = (ObsProposal)m_selectedBO;
                ObsProject project = proposal.getObsProject();
                
                // Check status, according to PIP1 lifecycle
                if (project.getStatus() == Status.STATE_NEWPHASE1
                        || project.getStatus() == Status.STATE_PHASE1SUBMITTED){
                    return true;
                }
            }
            catch (UnknownEntityException e)
            {
                e.printStackTrace();
            }
        }

        // Status not compatible
        return false;
    }
    
    private boolean isPhaseIScienceGoal()
    {
        return m_selectedBO.getParent() instanceof ObsProposal;
    }

    /**
     * Receive an event.
     * Subscribers to the event manager will get notified when an event has occurred.
     */
    @Override
    public void receiveEvent(Event event)
    {
        // Expects the event source to be a ProjectTreeNode whose user object is a BusinessObject;
        // the casts throw otherwise.
        m_selectedNode = (ProjectTreeNode)event.getSource();
        m_selectedBO = (BusinessObject)m_selectedNode.getUserObject();
        setNameFor(m_selectedBO);
    }
}
