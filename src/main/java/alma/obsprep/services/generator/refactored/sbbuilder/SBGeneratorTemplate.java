package alma.obsprep.services.generator.refactored.sbbuilder;

import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.Rectangle;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.FieldSource;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper.GroupType;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.experts.SchedBlockExpert;
import alma.obsprep.services.generator.CalibratedGoalFieldSourceWorker;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.SchedBlockWorker;
import alma.obsprep.services.generator.refactored.intermediatetarget.CalibratorIntermediateTargets;
import alma.obsprep.services.generator.refactored.intermediatetarget.ObservingGroupManager;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPReferencePositionWorker;
import alma.obsprep.services.generator.refactored.spectralspec.SpectralSpecFactory;
import alma.obsprep.services.generator.refactored.targetcreator.TargetCreator;
import alma.valuetypes.Angle;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.EnumSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.function.Function;

/**
 * Generates the SB of one array for a science goal, in fixed steps: the SB, its observing groups
 * with their calibrator and science targets (the calibrators that the goal's calibration setup
 * asks for, through CalibratedGoalFieldSourceWorker), then the time on source of each science
 * target and the number of executions (for total power, the time of one execution).
 */
public class SBGeneratorTemplate implements SBGenerator {

    public enum SchedBlockType {
        TWELVEMEXTENDEDCONFIGURATION, TWELVEMCOMPACTCONFIGURATION, ACA7M, TPSCIENCE
    }

    public enum SBGenerationSchema {
        STANDARD_CYCLE1, MULTIPLE_TUNING, SPECTRAL_SCAN, SPECTRAL_SCAN_MULTIPLE_SB
    }

    private final RequestedArray array;

    public SBGeneratorTemplate(RequestedArray array) {
        this.array = array;
    }

    /**
     * Every array other than TWELVE_M and TP, including SEVEN_M, maps to ACA7M.
     */
    private SchedBlockType getSchedBlockType() {
        switch (array) {
        case TWELVE_M:
            return SchedBlockType.TWELVEMEXTENDEDCONFIGURATION;
        case TP:
            return SchedBlockType.TPSCIENCE;
        default:
            return SchedBlockType.ACA7M;
        }
    }

    @Override
    public Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal scienceGoal)
            throws InvalidObsProgramParametersException, InvalidConfigurationParametersException, UnknownEntityException {
        // Holds exactly one value: SPECTRAL_SCAN if the setup is a spectral scan, else
        // STANDARD_CYCLE1.
        final EnumSet<SBGenerationSchema> schema = EnumSet.of(scienceGoal.getSpectralSetupParameters().isSpectralScan()
                ? SBGenerationSchema.SPECTRAL_SCAN : SBGenerationSchema.STANDARD_CYCLE1);
        final SBGenerationContext context = new SBGenerationContext(scienceGoal, array, getSchedBlockType(), schema);

        final SchedBlock sb = SchedBlock.createSchedBlock();
        // For example, goal "G1" on the 12-m array gives "G1_TWELVEMEXTENDEDCONFIGURATION".
        sb.setName(scienceGoal.getNameOrDefault() + "_" + getSchedBlockType());
        sb.getObsUnitControl().setArrayRequested(array.getArray().name);
        sb.setSbGenerationContext(context);
        sb.getSchedulingConstraints().setRepresentativeFrequency(
                scienceGoal.getSpectralSetupParameters().getRepresentativeFrequency().deepCopy());

        final List<FieldSource> scienceFieldSources = new ArrayList<>();
        for (TargetParameters tp : scienceGoal.getTargetParameters()) {
            scienceFieldSources.add(TargetCreator.createScienceFieldSource(tp, array));
        }
        if (array.isInterferometeric()) {
            final CalibratedGoalFieldSourceWorker worker = new CalibratedGoalFieldSourceWorker(scienceGoal);
            // The worker needs the science field sources before calculate(), which builds the
            // calibrator and science targets from them.
            worker.getTargetFieldSources().addAll(scienceFieldSources);
            worker.calculate();
            final ObservingGroupManager ogm = new ObservingGroupManager();
            // The calibration group is added before the science group, so it gets the lower index.
            addObservingGroup(sb, worker.getInitialCalibrationObservingGroup(), GroupType.CALIBRATORS, ogm,
                    t -> getIntent(t, worker), context);
            addObservingGroup(sb, worker.getTargetsObservingGroup(), GroupType.SCIENCE, ogm, t -> getIntent(t, worker),
                    context);
        } else {
            // Total power observes each source after an atmospheric calibration on it
            final ObservingGroup science = ObservingGroup.createObservingGroup();
            // Keyed by identity, so the atmospheric and science bare targets of one field source
            // stay apart whatever Target.equals compares.
            final Map<Target, ObsType> intents = new IdentityHashMap<>();
            for (FieldSource fs : scienceFieldSources) {
                for (ObsType intent : new ObsType[] { ObsType.ATMOSPHERIC, ObsType.SCIENCE }) {
                    final Target target = Target.createTarget();
                    target.setFieldSource(fs);
                    intents.put(target, intent);
                    science.createOrderedTarget().setTarget(target);
                }
            }
            // A fresh manager: the TP SB has only this one group, registered as SCIENCE.
            addObservingGroup(sb, science, GroupType.SCIENCE, new ObservingGroupManager(), intents::get, context);
        }
        // Needs at least one science target. A goal with no target parameters throws here, which
        // also keeps the divisions by target count below from seeing zero.
        sb.getSchedulingConstraints().setRepresentativeTarget(sb.getScienceTargets().get(0));

        // Runs after all groups are built, since it reads the final science targets and their
        // spectral specs.
        setTimeOnSource(sb, context);
        if (RequestedArray.TP.equals(array)) {
            for (Target target : sb.getScienceTargets()) {
                TPReferencePositionWorker.setupReferencePosition(target);
            }
        }

        // One SB in one group, i.e. one member OUS per array.
        final Collection<SchedBlock> sbGroup = new ArrayList<>();
        sbGroup.add(sb);
        final Collection<Collection<SchedBlock>> sbGroups = new ArrayList<>();
        sbGroups.add(sbGroup);
        return sbGroups;
    }

    /**
     * Adds the group to the SB and replaces each of its bare targets by a complete one for its
     * intent, with its observing parameters and spectral spec.
     */
    private void addObservingGroup(SchedBlock sb, ObservingGroup og, GroupType groupType, ObservingGroupManager ogm,
            Function<Target, ObsType> intents, SBGenerationContext context) {
        final SpectralSetupParameters ssp = context.getGoal().getSpectralSetupParameters();
        og.setName(groupType.getGroupName());
        sb.addObservingGroup(og);
        // The group count after adding, so groups are numbered in the order they are added.
        final int index = sb.getObservingGroupCount();
        og.setIndex(index);
        // Only SCIENCE maps to a science group. Every other group type counts as a calibrator
        // group.
        ogm.addObservingGroup(GroupType.SCIENCE.equals(groupType) ? ObservingGroupManager.ObservingGroupType.SCIENCE
                : ObservingGroupManager.ObservingGroupType.CALIBRATOR, index);
        for (int i = 0; i < og.getOrderedTargetCount(); i++) {
            final OrderedTarget ot = og.getOrderedTarget(i);
            final Target bare = ot.getTarget();
            // Looked up on the bare target before it is replaced: the lookups match by identity,
            // and the new target is in neither the worker's queues nor the map.
            final ObsType intent = intents.apply(bare);
            final TargetWithIntent twi = new TargetWithIntent(bare.getFieldSource(), intent);
            final Target target;
            if (ObsType.SCIENCE.equals(intent)) {
                // The bare target is discarded. A new target takes its place with science
                // parameters for this field source.
                target = TargetCreator.createTarget(twi, ssp, index, context);
                target.setSpectralSpec(new SpectralSpecFactory(context).getSpectralSpec(ssp,
                        bare.getFieldSource().getSourceVelocity(), intent));
                // science subscans last whole correlator dumps
                final ScienceParameters sp = target.getScienceParametersList()[0];
                sp.setSubScanDuration(SchedBlockWorker.getAlignedSubscanDuration(sp.getSubScanDuration(), target));
            } else {
                // Throws if the intent has no cal type.
                target = CalibratorIntermediateTargets.create(twi, ssp, array, ogm, context.getSchema(), index, context)
                        .getTargets().get(0);
            }
            // the SB holds the field sources and spectral specs its targets refer to
            if (Arrays.stream(sb.getFieldSource()).noneMatch(fs -> fs == target.getFieldSource())) {
                sb.addFieldSource(target.getFieldSource());
            }
            sb.addSpectralSpec(target.getSpectralSpec());
            sb.addTarget(target);
            // Replaced at the same position, so the group keeps the worker's order of targets.
            ot.setTarget(target);
        }
    }

    /** What the worker made the target for. */
    private static ObsType getIntent(Target target, CalibratedGoalFieldSourceWorker worker) {
        // Checks run in order: science, then atmospheric, then each ObsType in declaration order.
        // The first queue holding the target decides.
        if (containsTarget(worker.getTargets(), target)) {
            return ObsType.SCIENCE;
        }
        if (containsTarget(worker.getTargets(ObsType.ATMOSPHERIC.getIntendedUse()), target)) {
            return ObsType.ATMOSPHERIC;
        }
        for (ObsType type : ObsType.values()) {
            if (containsTarget(worker.getCalibratorTargets(type.getIntendedUse()), target)) {
                return type;
            }
        }
        // Reached when the target is in none of the worker's queues.
        throw new IllegalStateException("Target not made by the worker");
    }

    private static boolean containsTarget(Queue<Target> targets, Target target) {
        // A null queue counts as not holding the target.
        return targets != null && targets.stream().anyMatch(t -> t == target);
    }

    /**
     * The time on source of the goal on this array (the requested time, else the policy's minimum
     * time on source; the 7-m array takes the multiple of the configuration file) is shared out
     * over the science targets and over as many executions as the longest time on source of an
     * execution needs.
     */
    private void setTimeOnSource(SchedBlock sb, SBGenerationContext context) throws InvalidObsProgramParametersException {
        if (RequestedArray.TP.equals(array)) {
            setTotalPowerTimeOnSource(sb);
            return;
        }
        final ScienceGoal goal = context.getGoal();
        final PerformanceParameters pp = goal.getPerformanceParameters();
        // The desired time counts only when it is set and above zero. Otherwise the policy minimum
        // is used.
        double totalSecs = pp.getDesiredTime() != null && pp.getDesiredTime().getSecs() > 0 ? pp.getDesiredTime().getSecs()
                : AlmaPolicies.getInstance().getMinimumTimeOnSrc().getSecs();
        // a goal asking for a sensitivity (and not for its own time) takes the time the ETC gives
        if (!pp.getNeedsMoreTime() && pp.getDesiredSensitivity().getContent() > 0) {
            // Stand-alone ACA goals are estimated on the 7-m array, all others on the 12-m array,
            // even when this SB is for 7-m.
            totalSecs = new ObservingTimeCalculator(goal).getTotalOnSourceTime(
                    goal.isStandAloneACA() ? Array.ARRAY_7M : Array.ARRAY_12M, true).getSecs();
        }
        final double maxPerExecutionSecs = SchedBlockWorker.getMaxTimeOnSourcePerSBExec(context.getSchema());
        // Only the 7-m SB of a goal that also uses the 12-m array is scaled. A stand-alone ACA
        // time is already a 7-m time.
        if (!goal.isStandAloneACA() && !RequestedArray.TWELVE_M.equals(array)) {
            totalSecs *= Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACA7M, goal);
        }
        // For example, 10000 s with at most 3600 s per execution gives ceil(2.78) = 3 executions.
        // A zero total still gives 1.
        final int executions = Math.max(1, (int) Math.ceil(totalSecs / maxPerExecutionSecs));
        final List<Target> scienceTargets = sb.getScienceTargets();
        // Continuing the example: 10000 s over 2 targets and 3 executions gives about 1666.7 s per
        // target per execution.
        final double perTargetSecs = totalSecs / scienceTargets.size() / executions;
        for (Target target : scienceTargets) {
            final ScienceParameters sp = target.getScienceParametersList()[0];
            sp.setIntegrationTime(IntTimeSource.createIntTimeSource(perTargetSecs, IntTimeSource.UNIT_S));
        }
        sb.getSchedBlockControl().setExecutionCount(executions);
    }

    /**
     * Total power maps the rectangle of each science target in raster rows of one subscan each;
     * an execution takes as many whole maps as fit in its share of the policy's maximum TP time on
     * source per SB. The executions follow the 7-m SB once both are generated
     * (SchedBlockPostProcessor, with TotalPowerIntegrationTimeCalculator).
     */
    private static void setTotalPowerTimeOnSource(SchedBlock sb) {
        final List<Target> scienceTargets = sb.getScienceTargets();
        // The policy's TP maximum is split evenly over the science targets.
        final Time maxPerTarget = AlmaPolicies.getInstance().getTpMaxTOSPerSB().divide(scienceTargets.size());
        final Frequency frequency = sb.getSchedulingConstraints().getRepresentativeFrequency();
        for (Target target : scienceTargets) {
            final ScienceParameters sp = target.getScienceParametersList()[0];
            final int rows = getRasterRowCount(target, frequency);
            // t_rect is the time of one full map: one subscan per row.
            final TPRasterData raster = new TPRasterData.Builder().n_rowcount(rows)
                    .t_rect(sp.getSubScanDuration().multiply(rows)).t_osmax(maxPerTarget).build();
            sp.setTPRasterData(raster);
            // For example, 1800 s per target with a 400 s map gives 4 maps, or 1600 s. A map
            // longer than the share still gets one map and exceeds the share.
            final double maps = Math.max(1, Math.floor(maxPerTarget.getSecs() / raster.getT_rect().getSecs()));
            sp.setIntegrationTime(IntTimeSource.of(raster.getT_rect().multiply(maps)));
        }
        // Always one execution here.
        sb.getSchedBlockControl().setExecutionCount(1);
    }

    /**
     * Rows a third of the 12-m beam apart across the shorter side of the mapped rectangle: the
     * target's rectangle, or the one total power maps around its pointings.
     */
    private static int getRasterRowCount(Target target, Frequency frequency) {
        final FieldPattern fp = target.getFieldSource().getFieldPattern();
        final Angle shorterSide;
        if (fp instanceof RectanglePattern) {
            final RectanglePattern rp = (RectanglePattern) fp;
            // When both sides are equal the longitude length is taken.
            shorterSide = rp.getLatitudeLength().isLessThan(rp.getLongitudeLength()) ? rp.getLatitudeLength()
                    : rp.getLongitudeLength();
        } else {
            final Rectangle r = SchedBlockExpert.getBoundingRectangle(target.getFieldSource().getTargetParameters())
                    .getTPArrayRectangle(target.getSpectralSpec());
            shorterSide = r.getLatitudeLength().isLessThan(r.getLongitudeLength()) ? r.getLatitudeLength()
                    : r.getLongitudeLength();
        }
        // For example, a 27 arcsec beam gives 9 arcsec spacing. A 60 arcsec side then gives
        // floor(6.67) + 1 = 7 rows. The +1 puts a row on both edges.
        final double rowSpacingArcsec = Antenna.ANTENNA_12M.getBeamSize(frequency).getArcsec() / 3;
        return (int) Math.floor(shorterSide.getArcsec() / rowSpacingArcsec) + 1;
    }
}
