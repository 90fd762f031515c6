/*
 * Builds the schedule-block target pieces for one calibrator. Each constructor records how to find
 * the observing group, the schema set and the generation context, then calls
 * setupIntermediateTarget, which picks a path from the schema set. The standard path resolves a
 * group index and builds one target. The multiple-tuning path builds one target under the linked
 * science group's index, and the spectral-scan paths hand off to a subclass hook. Every target
 * built here goes through completeTargetConstruction, which attaches a spectral spec and a default
 * calibrator integration time, then appends the target to the inherited targets and orderedTargets
 * lists.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.CalibratorParameters;
import alma.obsprep.bo.schedblock.ObservingParameters;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

abstract class StandardCalIntermediateTarget extends AbstractIntermediateTarget {

	/**
	 * Filled by subclasses on the spectral-scan path. It is initialised before any constructor
	 * body runs, so it is already usable when setupIntermediateTarget calls the subclass hook.
	 */
	protected ArrayList<SpectralSetupParameters> sspsDerivedFromSpectralScanTuning = new ArrayList<SpectralSetupParameters>();
    /**
     * Key passed to the observing group manager, together with the group type, to look up a group
     * index; it stays null when the constructor taking an index is used.
     */
    private Integer observingGroupPointer = null;
    /**
     * Only the second constructor overrides this CALIBRATOR default.
     */
    private ObservingGroupManager.ObservingGroupType observingGroupType = ObservingGroupManager.ObservingGroupType.CALIBRATOR;
    /**
     * When non-null, the standard path uses it as is and skips the manager lookup.
     */
    private Integer observingGroupIndex=null;
    private ObsType intent;
    
    /**
     * This constructor instantiates an intermediate target that will
     * have an associated calibrator field source that will be part of a
     * calibrator observing group. The <code>observingGroupPointer</code>
     * is used to look up the index of that observing group.
     * 
     * @param tpwi
     * @param ssp
     * @param rectAbberation
     * @param observingGroupPointer
     * @param schemaToUseForSBGeneration
     * @param sbContext
     */
    public StandardCalIntermediateTarget(TargetWithIntent tpwi, SpectralSetupParameters ssp,
    		RequestedArray rectAbberation, ObsType intent,
    		ObservingGroupManager observingGroupManager, Integer observingGroupPointer, 
    		EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration,SBGenerationContext sbContext) {
    	// Checked before any field is set, so a null context fails at once rather than later
    	// inside target or spectral spec creation.
    	if(sbContext==null){
    		throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
    	}
        this.observingGroupPointer=observingGroupPointer;
        this.schemaToUseForSBGeneration=schemaToUseForSBGeneration;
        this.sbContext=sbContext;
        setupIntermediateTarget(tpwi, ssp, rectAbberation, intent,observingGroupManager);
    }
    
    /**
     * This constructor instantiates an intermediate target whose observing
     * group is looked up from the given observing group pointer and
     * observing group type.
     * 
     * @param tpwi
     * @param ssp
     * @param rectAbberation
     * @param observingGroupPointer
     * @param observingGroupType
     * @param schemaToUseForSBGeneration
     * @param sbContext
     */
    public StandardCalIntermediateTarget(TargetWithIntent tpwi,
            SpectralSetupParameters ssp, RequestedArray rectAbberation, ObsType intent,
            ObservingGroupManager observingGroupManager, Integer observingGroupPointer,
            ObservingGroupManager.ObservingGroupType observingGroupType,
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration,
            SBGenerationContext sbContext) {
        this.observingGroupPointer=observingGroupPointer;
        this.observingGroupType=observingGroupType;
        this.schemaToUseForSBGeneration=schemaToUseForSBGeneration;
        if(sbContext==null){
            throw new NullPointerException("Illegal argument. The argument cannot be null: sbContext");
        }
        this.sbContext=sbContext;
        setupIntermediateTarget(tpwi, ssp, rectAbberation, intent,observingGroupManager);
    }
    
    /**
     * Takes a ready observing group index instead of a pointer, so observingGroupPointer stays
     * null and getObservingGroupPointer cannot be used on the result.
     */
    public StandardCalIntermediateTarget(TargetWithIntent tpwi, SpectralSetupParameters ssp,
    		    RequestedArray rectAbberation, ObsType intent,
        		ObservingGroupManager observingGroupManager, 
                EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration,
                Integer observingGroupIndex,SBGenerationContext sbContext) {
    	this.observingGroupIndex=observingGroupIndex;
    	this.schemaToUseForSBGeneration=schemaToUseForSBGeneration;
    	this.sbContext=sbContext;
        setupIntermediateTarget(tpwi, ssp, rectAbberation, intent,observingGroupManager);
    }
    
    /**
     * Runs inside the constructor, so a subclass's own field initialisers have not yet run when
     * the abstract spectral-scan hook is reached from here. Schemas are tested in a fixed order: a
     * set holding STANDARD_CYCLE1 together with another schema takes the standard path.
     */
    private void setupIntermediateTarget(TargetWithIntent tpwi, SpectralSetupParameters ssp,
            RequestedArray rectAbberation, ObsType intent,
            ObservingGroupManager observingGroupManager){
        Target t = null;
        this.setObservingGroupManager(observingGroupManager);
        // Store the intent for this calibrator object
        this.intent=intent;
        if(schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.STANDARD_CYCLE1)){
            // The lookup runs only when no index was passed in; for example, the first constructor
            // with pointer 3 asks the manager for the CALIBRATOR group keyed by 3.
            if (observingGroupIndex==null) {
                observingGroupIndex=observingGroupManager.getObservingGroupIndex(observingGroupType,
                        observingGroupPointer);
            }
            t=TargetCreator.createTarget(tpwi,ssp,observingGroupIndex.intValue(),sbContext);
            this.completeTargetConstruction(t,ssp,rectAbberation);
        }else if(schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.MULTIPLE_TUNING)){
            // In this case we need the observing group index of the
            // associated science observing group.
            assert(observingGroupPointer!=null);
            // Here the pointer is resolved against the SCIENCE group type, so this calibrator's
            // target is placed under the science group's index.
            Integer scienceObservingGroupIndex = observingGroupManager.getObservingGroupIndex(ObservingGroupManager.ObservingGroupType.SCIENCE, observingGroupPointer);
            this.assignMultipleVelocitySourceTargetsToObservingGroups(tpwi,ssp,rectAbberation,observingGroupManager, scienceObservingGroupIndex);
        }else if (schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN) ||
        		schemaToUseForSBGeneration.contains(SBGeneratorTemplate.SBGenerationSchema.SPECTRAL_SCAN_MULTIPLE_SB)){
            determineAdditionalTargetsRequiredForSpectralScans(tpwi, ssp, rectAbberation);
        }else{
            // Reached when the set holds none of the four handled schemas, including when the set
            // is empty.
            throw new WizardSBGenerationException("Unknown SB generation schema : "+schemaToUseForSBGeneration);
        }
        
    }
    
    protected abstract void determineAdditionalTargetsRequiredForSpectralScans(
            TargetWithIntent fieldSourceMaker,
            SpectralSetupParameters targetParameterMaker, RequestedArray rectAbberation);

    protected void completeTargetConstruction(Target targetPart, SpectralSetupParameters ssp, RequestedArray rectAbberation){
        // The setup's source velocity is the only velocity used to build the spectral spec here.
        Velocity velocityToUse = ssp.getSourceVelocity();
        SpectralSpec ss = new SpectralSpecFactory(sbContext).getSpectralSpec(ssp, velocityToUse,this.intent);
        // Try to get the best default integration time for this calibrator.
        Integer integrationTime_s = null;
        try {
            // The first argument is true unless the spectral spec is pure TDM. A null result
            // leaves the parameters' existing defaults unchanged.
            Time integrationTime = determineIntegrationTimes(!ss.isPureTDM(), ssp,rectAbberation);
            // Now set this information in the Calibrator parameters object(s).
            if(integrationTime!=null){
                for (ObservingParameters calibratorParameterMaker:targetPart.getObservingParameters()){
                    // Only CalibratorParameters entries, including subclasses, get the default;
                    // other observing parameters on the target are left as they are.
                    if(CalibratorParameters.class.isAssignableFrom(calibratorParameterMaker.getClass())){
                        ((CalibratorParameters) calibratorParameterMaker).setDefaultIntegrationTime(integrationTime);
                    }
                }
            }
        } catch (IntegrationTimeResolverInterface.IntegrationTimeUndeterminedException e) {
            // A missing array- or band-specific time is not an error: construction continues with
            // the spectral spec and list registration below.
            logger.fine(this.getClass().getName()+" No array/band specific integration time associated with this calibrator");
        }
        // Finally assign the spectral spec to this intermediate target object
        targetPart.setSpectralSpec(ss);
        // The target is appended to both lists in the same call, so targets and orderedTargets
        // keep matching order, with one OrderedTarget wrapper per target.
        this.targets.add(targetPart);
        OrderedTarget ot = OrderedTarget.createOrderedTarget();
        ot.setTarget(targetPart);
        this.orderedTargets.add(ot);
    }
    
    /**
     * @return the sspsDerivedFromSpectralScanTuning
     */
    public List<SpectralSetupParameters> getSSPsDerivedFromSpectralScanTuning() {
        // Returns the list itself, so changes made by callers show up in this object.
        return sspsDerivedFromSpectralScanTuning;
    }
    
    /**
     * Uses the given index directly as the group index; the manager argument is not consulted
     * here.
     */
    @Override
    public void assignMultipleVelocitySourceTargetsToObservingGroups(
            TargetWithIntent fieldSourceMaker,
            SpectralSetupParameters tuningParameterMaker,
            RequestedArray rectAbberation, 
            ObservingGroupManager observingGroupManager, Integer observingGroupIndex) {
       Target t=TargetCreator.createTarget(fieldSourceMaker,tuningParameterMaker,observingGroupIndex.intValue(),sbContext);
       this.completeTargetConstruction(t,tuningParameterMaker,rectAbberation);
    }
    
    /**
     * @return the observingGroupPointer
     */
    public final int getObservingGroupPointer() {
        // Unboxes the stored Integer, so it throws NullPointerException when no pointer was
        // supplied.
        return observingGroupPointer;
    }
}
