/*
 * Wraps a CalibrationSetupParameters document, which holds calibrator query sources and fixed
 * calibration targets, and turns editor requests into changes to it. update() adds or removes
 * calibrators, changes the selection mode, and republishes the combined calibrator table. The
 * table lists query sources first, then targets. When user selection is chosen and there are no
 * query sources, the calibrations are replaced with query sources for the parent science goal's
 * default intents. An optional default search position sets the center of new queries and targets.
 * Two sub-models are built with no document and are reset to none whenever the document changes.
 */
package alma.obsprep.ot.models.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.CalibratedAbstractScienceGoal;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.GoalTargetParameters;
import alma.obsprep.bo.obsproject.ObservatoryGoalTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.obsproject.CalibrationSetupParametersEditor;
import alma.obsprep.ot.editors.obsproject.CalibratorTableElement;
import alma.obsprep.services.experts.ObservingModeExpert;
import alma.obsprep.services.experts.calibrators.CalibratorExpertController;
import alma.obsprep.services.experts.calibrators.CalibratorExpertModel;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *
 * Model class for CalibrationSetupParameters
 * <br>
 * This class handles requests to add, delete, and edit query sources and fixed
 * calibration targets, and publishes the calibrator table and the calibrator
 * selection mode to the editor.
 *
 */

public class CalibrationSetupParametersModel extends Model {

    /**
     * Published with the list of CalibratorTableElement rows. Query sources come first and fixed
     * targets after them.
     */
    public static final FieldID CALIBRATOR_TABLE_ELEMENTS = new FieldID("CalibrationSetupParametersModel query sources FID");

    /**
     * Starts without a document and is reset to none each time a new setup document is set.
     */
    private final CalibratorExpertModel queryModel;
    private final CalibrationTargetParametersModel targetModel;

    /*
     * This is used here to implement a feature that defaults query
     * centers to the first science target.
     */
    private GoalTargetParameters firstTarget;

	public CalibrationSetupParametersModel(CalibrationSetupParameters calibrationSetupParameters) {
		super(calibrationSetupParameters);
		queryModel = new CalibratorExpertModel(null);
        queryModel.subscribe(new CalibratorExpertController());
        targetModel = new CalibrationTargetParametersModel(null);
		// The override below uses queryModel and targetModel, so this call has to come after both
		// are assigned.
		setDocument(calibrationSetupParameters);
	}

	/**
	 * getDocument + cast
	 */
	private CalibrationSetupParameters getCalibrationSetupParameters() {
		return (CalibrationSetupParameters) getDocument();
	}

	@Override
	public void setDocument(Object document) {

		// A null or other-typed argument is ignored, so the current document stays in place.
		if (document instanceof CalibrationSetupParameters) {
			// Clearing the sub-models' documents first keeps them from holding on to entries of
			// the previous setup.
			queryModel.setDocument(null);
			targetModel.setDocument(null);
			super.setDocument(document);
			// The new document is already set when this block runs. A failure to check the
			// proposal type only skips the VLBI pulsar defaulting.
			try {
			    //If the project is VLBI pulsar, switch to user selection and
			    //add the default query sources if there are none yet
			    if (ObsProposal.isProposalVLBIPulsar()) {
			        CalibrationSetupParameters csp = (CalibrationSetupParameters)document;
			        csp.setSelection(CalibrationSetupParameters.SELECTION_USER);
			        final int querySourceNumber = csp.getQuerySource().length;
			        // Defaults are added only when there are no query sources yet, so a user's
			        // existing queries are kept when the document is reloaded.
			        if (querySourceNumber == 0) {
			            this.setDefaultCalibratorIntents();
			            this.publish();
			        }
			    }
			} catch (UnknownEntityException e) {
			    Log
			    .logger(CalibrationSetupParametersModel.class)
			    .warning("Unable to determine if the project is VLBI pulsar");
			}
		}
	}

	public CalibratorExpertModel getCalibratorExpertModel() {
        return queryModel;
    }

    public CalibrationTargetParametersModel getCalibrationTargetParametersModel() {
        return targetModel;
    }

    /**
     * Get a copy of the query sources.
     */
    public Collection<QuerySource> getQuerySources() {
        // The list is new on every call, but it holds the document's own QuerySource objects.
        // Changing an element changes the document; adding to or removing from the list does not.
        Collection<QuerySource> queryList = new ArrayList<QuerySource>();
        CalibrationSetupParameters params=getCalibrationSetupParameters();
        if (params!=null) {
            QuerySource[] queryArr = params.getQuerySource();
            for (QuerySource query : queryArr) {
                queryList.add( query);
            }
        }
        return queryList;
    }

    /**
     * Get a copy of the calibrator target parameters.
     */
    public Collection<CalibrationTargetParameters> getCalibrationTargetParameters() {
        Collection<CalibrationTargetParameters> targetList = new ArrayList<CalibrationTargetParameters>();
        CalibrationSetupParameters params=getCalibrationSetupParameters();
        if (params!=null) {
            CalibrationTargetParameters[] targetArr = params.getCalibrationTargetParameters();
            for (CalibrationTargetParameters target : targetArr) {
                targetList.add( target);
            }
        }
        return targetList;
    }

    /**
	 * Publish calibration table to editor
	 */
	@Override
	public void publish() {
	    final CalibrationSetupParameters csp = getCalibrationSetupParameters();
	    if (csp != null) {
	    // The table is sent first, then exactly one selection-mode field with a null payload. Any
	    // selection other than the two system values, including null, counts as manual.
	    publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
	    //expose our way of picking calibrators
	    if (CalibrationSetupParameters.SELECTION_SYSTEM.equals(csp.getSelection())) {
	        publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_STANDARD, null);
	    } else if (CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE.equals(csp.getSelection())) {
	        publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE, null);
	    } else {
	        publish(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, null);
	    }

	    }
	}

    /**
     * Adds a query source for the given intent, centered on the first target if one is set.
     */
    public QuerySource addQuerySource(String intent) {
        QuerySource query = QuerySource.createQuerySource(intent);
        if (this.firstTarget != null) {
            // A deep copy, so later edits to this query's center do not move the default target's
            // coordinates.
            query.setQueryCenter(this.firstTarget.getSourceCoordinates().deepCopy());
            // Queries that get a default center also get a fixed 20 degree search radius.
            query.setSearchRadius(Angle.createAngle(20, Angle.UNIT_DEG));
        }
        CalibrationSetupParameters calibration=getCalibrationSetupParameters();
        if (calibration!=null) {
            calibration.addQuerySource(query);
        }
        // The new query is returned even when there is no document, in which case it is not
        // attached to anything.
        return query;
    }
    public CalibrationTargetParameters addCalibrationTargetParameters(String intent) {
        CalibrationTargetParameters target = CalibrationTargetParameters.createCalibrationTargetParameters(intent);
        if (this.firstTarget != null) {
            // Fixed targets take a copy of the default position but no search radius.
            target.setSourceCoordinates(this.firstTarget.getSourceCoordinates().deepCopy());
        }
        CalibrationSetupParameters calibration=getCalibrationSetupParameters();
        if (calibration!=null) {
            calibration.addCalibrationTargetParameters(target);
        }
        return target;
    }
    public void addCalibration(QuerySource query) {
        CalibrationSetupParameters calibration=getCalibrationSetupParameters();
        // Null queries, and calls made while there is no document, are ignored. Nothing is
        // published, so callers must republish.
        if (calibration!=null && query!=null) {
            calibration.addQuerySource(query);
        }
    }
    public void addCalibration(CalibrationTargetParameters target) {
        CalibrationSetupParameters calibration=getCalibrationSetupParameters();
        if (calibration!=null && target!=null) {
            calibration.addCalibrationTargetParameters(target);
        }
    }

    /**
     * Removes all query sources and calibration targets, then publishes.
     */
    public void clearCalibrations() {
        CalibrationSetupParameters calibration=getCalibrationSetupParameters();
        if (calibration!=null) {
            // Both kinds of calibrator are cleared, so a reset to default intents also drops every
            // fixed target.
            calibration.clearQuerySource();
            calibration.clearCalibrationTargetParameters();
        }
        // Publishes even without a document; publish() does nothing in that case.
        publish();
    }

    /**
     * Delete the given query source from the model calibration setup parameters.
     * @param querySource QuerySource to be removed
     */
    public void removeCalibrator(QuerySource querySource) {
        if (querySource != null) {
            // Does not publish; update() republishes the table after calling this.
            getCalibrationSetupParameters().removeQuerySource(querySource);
        }
    }

    /**
     * Delete the given calibration target parameter from the model calibration setup parameters.
     * @param target CalibrationTargetParameters to be removed
     */
    public void removeCalibrator(CalibrationTargetParameters target) {
        if (target != null) {
            getCalibrationSetupParameters().removeCalibrationTargetParameters(target);
        }
    }

    /**
     * Intents from query sources come first, then those from fixed targets. Duplicates are kept,
     * so two queries with the same intent give two entries.
     */
    public Collection<String> getCalibrationIntents() {
        Collection<String> calIntentList = new ArrayList<String>();
        for (QuerySource query : getQuerySources()) {
            calIntentList.add(query.getIntendedUse());
        }
        for (CalibrationTargetParameters target : getCalibrationTargetParameters()) {
            calIntentList.add( target.getIntendedUse());
        }
        return calIntentList;
    }

    /**
     * Replace the calibrations with query sources for the default intents.
     * Does nothing if the model is empty.
     */
    public void setDefaultCalibratorIntents() {
        if (this.getCalibrationSetupParameters() == null) return;
        // clearCalibrations publishes the empty table, but the queries added afterward are not
        // published here. Callers publish once they are done.
        this.clearCalibrations();
        for (String s : getDefaultIntents()) {
            this.addQuerySource(s);
        }
    }

    /**
     * Get default intended uses for the specific science goal.
     * NOTE: This is used to make the initial setup.
     */
    private Collection<String> getDefaultIntents() {
        CalibrationSetupParameters csp = getCalibrationSetupParameters();
        if (csp == null) {
            return new ArrayList<String>();
        }
        // The parent must be a calibrated science goal; any other parent, including null, raises
        // an AssertionError.
        BusinessObject parent = csp.getParent();
        if (parent instanceof CalibratedAbstractScienceGoal) {
            CalibratedAbstractScienceGoal goal = (CalibratedAbstractScienceGoal) parent;
            Collection<String> recommendedEntities = ObservingModeExpert.getDefaultCalibratorIntents(goal);
            // Atmospheric and bandpass intents are removed from the recommended set before any
            // query sources are created.
            recommendedEntities.remove(QuerySource.INTENDEDUSE_ATMOSPHERIC);
            recommendedEntities.remove(QuerySource.INTENDEDUSE_BANDPASS);
            return recommendedEntities;
        } else {
            throw new AssertionError("Parent entity does not implement CalibratedAbstractScienceGoal");
        }
    }

    /**
     * To cleanly expose targets and querys to the editor.
     */
    private List<CalibratorTableElement> getCalibratorTableElements() {
        // Row order follows the collections. With two queries and one target, rows 0 and 1 are
        // queries and row 2 is the target.
        List<CalibratorTableElement> elts = new ArrayList<CalibratorTableElement>();
        for (QuerySource query : getQuerySources()) {
            elts.add(new CalibratorTableElement(query));
        }
        for (CalibrationTargetParameters target : getCalibrationTargetParameters()) {
            elts.add(new CalibratorTableElement(target));
        }
        return elts;
    }

	/**
	 * Handles editor requests to add, delete or edit calibrators and to change
	 * the calibrator selection mode.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object obj) {
	    if (CalibrationSetupParametersEditor.ADD_CALIBRATOR_QUERY.equals(fid)) {
	        if (obj instanceof String) {
	            String intent = (String) obj;
	            QuerySource newQuery = null;
	            // An empty intent adds nothing, but the table is still republished and the result
	            // is null.
	            if (!intent.isEmpty())
	                newQuery = addQuerySource(intent);
	            publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
	            // Returns the new query so the editor can select it. A non-String payload skips
	            // this branch and falls through to the final return unchanged.
	            return newQuery;
	        }
	    } else if (CalibrationSetupParametersEditor.ADD_FIXED_CALIBRATOR.equals(fid)) {
            if (obj instanceof String) {
                String intent = (String) obj;
                CalibrationTargetParameters newTarget = null;
                if (!intent.isEmpty())
                    newTarget = addCalibrationTargetParameters(intent);
                publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
                return newTarget;
            }
        }
        else if (CalibrationSetupParametersEditor.DELETE_CALIBRATOR_QUERY.equals(fid)) {
	        if (obj instanceof QuerySource) {
	            QuerySource query = (QuerySource) obj;
	            removeCalibrator(query);
	            publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
	            return query;
	        } else if (obj instanceof CalibrationTargetParameters) {
	            CalibrationTargetParameters target = (CalibrationTargetParameters) obj;
	            removeCalibrator(target);
                publish(CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
                return target;
            }
	        else {
	            // Only a QuerySource or a CalibrationTargetParameters can be deleted; any other
	            // payload raises an AssertionError.
	            throw new AssertionError("Non-string intent published");
	        }

	    }
	    else if (fid.equals(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_STANDARD)) {
	        final CalibrationSetupParameters csp = getCalibrationSetupParameters();
	        if (csp != null) {
	            // Without a document only the mode field is republished; nothing is stored.
	            csp.setSelection(CalibrationSetupParameters.SELECTION_SYSTEM);
	        }
	        publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_STANDARD, null);
	        return obj;
	    } else if (fid.equals(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE)) {
	        final CalibrationSetupParameters csp = getCalibrationSetupParameters();
            if (csp != null) {
                csp.setSelection(CalibrationSetupParameters.SELECTION_SYSTEMALTERNATE);
            }
            publish(CalibrationSetupParametersEditor.SYSTEM_CALIBRATORS_AMPLITUDE, null);
            return obj;
        } else if (fid.equals(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS)) {
            CalibrationSetupParameters csp = getCalibrationSetupParameters();
            if (csp != null) {
                csp.setSelection(CalibrationSetupParameters.SELECTION_USER);
                /*
                 * If the user switches to the manually selected calibrator option
                 * and there are no query sources yet, populate the calibrator list
                 * with the default query sources.
                 */
                final int querySourceNumber = csp.getQuerySource().length;
                if (querySourceNumber == 0) {
                    // This replaces the fixed targets as well, since the reset clears both
                    // collections before adding the default query sources.
                    this.setDefaultCalibratorIntents();
                    // Republishes the table because setDefaultCalibratorIntents does not publish
                    // the queries it adds.
                    this.publish(CalibrationSetupParametersModel.CALIBRATOR_TABLE_ELEMENTS, getCalibratorTableElements());
                }
            }
            publish(CalibrationSetupParametersEditor.MANUAL_CALIBRATORS, null);
            return obj;
        }
	    else if (fid.equals(CalibrationSetupParametersEditor.EDIT_CALIBRATOR_QUERY)) {
	        // A full publish refreshes the table and the mode after a calibrator has been edited
	        // in place.
	        publish();
            return obj;
	    }
	    // Field IDs that are not handled here return the payload unchanged.
	    return obj;
	}

    public void setDefaultSearchPosition(GoalTargetParameters goalTargetParams) {
        // Stores a reference, not a copy. New calibrators copy its coordinates when they are
        // created, and null turns the default off.
        this.firstTarget = goalTargetParams;
    }

    /**
     * Uses the field center of the given target as the default search position.
     */
    public void setDefaultSearchPosition(TargetParameters targetParams) {
        SkyCoordinates firstTargetCoords = targetParams.getFieldCenterCoordinates();
        // Wraps the field center in a new goal-target object so addQuerySource and
        // addCalibrationTargetParameters can read it through getSourceCoordinates.
        this.firstTarget = ObservatoryGoalTargetParameters.createObservatoryGoalTargetParameters();
        firstTarget.setSourceCoordinates(firstTargetCoords);
    }
}
