/*
 * Base for the intermediate targets built from one field source. Subclasses fill the target and
 * ordered-target lists and then assign them to observing groups through an ObservingGroupManager.
 * Each subclass also supplies its default integration time through
 * IntegrationTimeResolverInterface.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * The targets made for one field source of an SB before they are placed in its observing groups.
 */
public abstract class AbstractIntermediateTarget implements IntegrationTimeResolverInterface {
    protected final Log.Logger logger = Log.logger(this);
    protected EnumSet<SBGeneratorTemplate.SBGenerationSchema> schemaToUseForSBGeneration;
    protected SBGenerationContext sbContext;
    /**
     * getTargets returns this live list, not a copy, so callers see what subclasses add and can
     * change it.
     */
    protected final List<Target> targets = new ArrayList<>();
    protected final List<OrderedTarget> orderedTargets = new ArrayList<>();
    /**
     * Set through setObservingGroupManager and null until then.
     */
    private ObservingGroupManager observingGroupManager;

    protected void setObservingGroupManager(ObservingGroupManager observingGroupManager) {
        this.observingGroupManager = observingGroupManager;
    }

    public List<Target> getTargets() {
        return targets;
    }

    public abstract void assignMultipleVelocitySourceTargetsToObservingGroups(TargetWithIntent fieldSourceMaker,
            SpectralSetupParameters tuningParameterMaker, RequestedArray rectAbberation,
            ObservingGroupManager observingGroupManager, Integer observingGroupIndex);
}
