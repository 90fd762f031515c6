package alma.obsprep.services.generator.refactored;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.obsproject.MonitoringConstraint;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.PerformanceParameters;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TemporalParameters;
import alma.obsprep.bo.obsproject.VisitConstraint;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.TemporalConstraints;
import alma.obsprep.services.experts.InvalidConfigurationParametersException;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ousgenerator.OUSGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerator;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorFactory;
import alma.valuetypes.Angle;
import alma.valuetypes.Time;
import alma.valuetypes.UserAngle;
import alma.valuetypes.UserSensitivity;

import com.google.common.collect.ImmutableList;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Abstract base class for the builders that process and post-process schedblock groups for adding to the OUS
 *
 */
public abstract class OUSStructureBuilder {

    /**
     * The OUSGenerator responsible for the current generation process. This tool allows for the passing
     * of statuses to the new OUSs that will be created
     */
    protected OUSGenerator ousGenerator;

    /**
     * Parent OUS that generated SBs are linked to through setObsUnitSet.
     */
    protected ObsUnitSet rootOUS;

    /**
     * Checked in setNonStandardModeParameters for VLBI and solar settings.
     */
    protected ScienceGoal userDefinedScienceGoal;

    public OUSStructureBuilder(OUSGenerator ousGenerator, ObsUnitSet rootOUS, ScienceGoal userDefinedScienceGoal) {
        this.ousGenerator = ousGenerator;
        this.rootOUS = rootOUS;
        this.userDefinedScienceGoal = userDefinedScienceGoal;
    }


    /**
     * Add temporal constraints to SchedBlock with relative epochs (start dates) - not specific dates.
     * The allowed margin of the visit constraint is copied to the unit dependencies of the SB.
     * @param visitIndex the index of the visit
     * @param sb The SchedBlock to add constraints to
     * @param scienceGoal the science goal object for PerformanceParameters
     */
    protected void addMultipleVisitRelativeTimeTemporalConstraintsToSB(int visitIndex, SchedBlock sb, ScienceGoal scienceGoal) {
        // Pre-conditions handling
        checkNotNull(sb, "Illegal argument. The argument cannot be null: sb");
        checkNotNull(scienceGoal, "Illegal argument. The argument cannot be null: scienceGoal");
        // visitIndex must be zero or greater.
        checkArgument(visitIndex > -1, "Illegal argument: visitIndex (" + visitIndex + ") did not pass the test: visitIndex > -1");

        // A missing visit constraint for this index is a generation error, not a skip.
        final VisitConstraint vc = scienceGoal.getPerformanceParameters().getVisitConstraint(visitIndex);
        if (vc == null) {
            throw new WizardSBGenerationException("Visit constraint null when not expected");
        }

        // The margin is deep-copied so the SB does not share the visit constraint's object.
        sb.getUnitDependencies().setMargin(vc.getAllowedMargin().deepCopy());
    }

    /**
     * Populate the start/end time of each SB by using the temporal constraints specified on a science goal.
     * @param sb the SchedBlock to populate
     * @param scienceGoal the science goal object from PerformanceParameters
     */
    protected void addSingleVisitTemporalConstraintsToSB(SchedBlock sb, ScienceGoal scienceGoal) {
        // Pre-conditions handling
        checkNotNull(sb, "Illegal argument. The argument cannot be null: sb");
        checkNotNull(scienceGoal, "Illegal argument. The argument cannot be null: scienceGoal");

        // Adds one start/end constraint per temporal parameter; an empty list adds none.
        for (TemporalParameters temporalParams : scienceGoal.getPerformanceParameters().getTemporalParameters()) {
            TemporalConstraints temporalConstraints = TemporalConstraints.createTemporalConstraints();
            temporalConstraints.setStartTime(temporalParams.getStartTime());
            temporalConstraints.setEndTime(temporalParams.getEndTime());
            sb.addTemporalConstraints(temporalConstraints);
        }
    }

    /**
     * @deprecated A method to add temporal constraints relevant to monitoring TOS
     * @param visitIndex the index of the visit
     * @param sb the SchedBlock to which temporal constraints should be added
     * @param scienceGoal The ScienceGoal related to these constraints
     */
    @Deprecated
    protected void addContinuousMonitoringTemporalConstraintsToSB(final int visitIndex, final SchedBlock sb, final ScienceGoal scienceGoal) {
        // Must find a monitoring constraint for visitIndex, otherwise an error is thrown.
        final MonitoringConstraint mc = scienceGoal.getPerformanceParameters().getMonitoringConstraint(visitIndex);
        if (mc == null) {
            throw new WizardSBGenerationException("Monitoring constraint null when not expected");
        }

        if (mc.hasIsFixedStart() && mc.getIsFixedStart()) {
            TemporalConstraints temporalConstraint = TemporalConstraints.createTemporalConstraints();
            temporalConstraint.setAllowedMargin(mc.getAllowedMargin());
            temporalConstraint.setStartTime(mc.getStartTime());
            sb.addTemporalConstraints(temporalConstraint);
        }

        // Always thrown, even after a constraint was added above, so callers must not pass the
        // continuous-monitoring flag.
        throw new UnsupportedOperationException("This method is deprecated - please check code for further advice");
    }

    /**
     * Add SchedBlock start time constraints to aid meeting The PI's specific dates.
     * Specifies a TOS start and end time from the user visit start time +/- margin.
     */
    protected void addMultipleVisitSpecificTimeTemporalConstraintsToSB(int visitIndex, SchedBlock sb, ScienceGoal scienceGoal) {
        // Pre-conditions handling
        checkNotNull(sb, "Illegal argument. The argument cannot be null: sb");
        checkNotNull(scienceGoal, "Illegal argument. The argument cannot be null: scienceGoal");
        // visitIndex must be zero or greater.
        checkArgument(visitIndex >= 0, "Illegal argument: visitIndex (" + visitIndex + ") did not pass the test: visitIndex < 0");

        final VisitConstraint vc = scienceGoal.getPerformanceParameters().getVisitConstraint(visitIndex);
        if (vc == null) {
            throw new WizardSBGenerationException("Visit constraint null when not expected");
        }

        // Only fixed-start visits get a window; otherwise the SB is left unchanged.
        if (vc.hasIsFixedStart() && vc.getIsFixedStart()) {
            // work out the earliest and latest start times of TOS relative to user specified visit start time
            final long margin = (long) vc.getAllowedMargin().getContentInUnits(Time.UNIT_MS);

            Date earliestStartTime = null;
            Date latestStartTime = null;
            final ZonedDateTime dateFromSpecifiedStartTime = vc.getStartTimeInDate();
            final ZonedDateTime earliestDate = dateFromSpecifiedStartTime.minus(margin, ChronoUnit.MILLIS);
            final ZonedDateTime latestDate = dateFromSpecifiedStartTime.plus(margin, ChronoUnit.MILLIS);
            assert earliestDate != null && latestDate != null;

            final TemporalConstraints temporalConstraint = TemporalConstraints.createTemporalConstraints();
            temporalConstraint.setStartTime(TemporalParameters.convertDateToString(earliestDate));
            temporalConstraint.setEndTime(TemporalParameters.convertDateToString(latestDate));

            sb.addTemporalConstraints(temporalConstraint);
        }
    }

    /**
     * Set fixed default sensitivity (and, for VLBI, angular resolution) on the given science goal
     * when the user defined science goal is a VLBI or solar one.
     * @throws UnknownEntityException
     *             - may be thrown by the underlying science goal queries
     */
    protected final void setNonStandardModeParameters(ScienceGoal scienceGoal) throws UnknownEntityException {
        // VLBI requires a proposal; a missing proposal skips the VLBI defaults.
        if (userDefinedScienceGoal.getObsProposal() != null && userDefinedScienceGoal.getObsProposal().isVLBI()) {
            final PerformanceParameters pp = scienceGoal.getPerformanceParameters();
            pp.setDesiredSensitivity(UserSensitivity.createUserSensitivity(1.0, UserSensitivity.UNIT_MJY));
            pp.setDesiredAngularResolution(UserAngle.createUserAngle(1.0, Angle.UNIT_MAS));
        }

        // Solar goals get only the sensitivity default, and a goal that is both gets 1 mJy either
        // way.
        if (userDefinedScienceGoal.isSolarScienceGoal()) {
            scienceGoal.getPerformanceParameters().setDesiredSensitivity(UserSensitivity.createUserSensitivity(1.0, UserSensitivity.UNIT_MJY));
        }
    }

    /**
     * Get the groups of SBs that are needed to implement given Science Goal
     * @param scienceGoal ScienceGoal for which to generate schedblocks
     * @return a list of a list of SchedBlock objects to return
     * @throws UnknownEntityException - thrown by setNonStandardModeParameters(ScienceGoal scienceGoal)
     */
    protected final Collection<Collection<SchedBlock>> getSchedBlocks(ScienceGoal scienceGoal) throws UnknownEntityException {
        final Collection<Collection<SchedBlock>> newSBs = new ArrayList<>();

        // Must run before the cache clear and builder lookup, because it changes the performance
        // parameters those read.
        setNonStandardModeParameters(scienceGoal);

        List<SBGenerator> sbBuilders;
        try {
            // clear out the target cache as it may be stale after setNonStandardModeParameters
            TargetCache.getInstance().clearCache();

            sbBuilders = SBGeneratorFactory.getBuilders(scienceGoal);
            for (SBGenerator sbBuilder : sbBuilders) {
                // The groups from every builder are concatenated in builder order.
                newSBs.addAll(sbBuilder.getSchedBlocks(scienceGoal));
            }
        } catch (InvalidObsProgramParametersException | InvalidConfigurationParametersException | UnknownEntityException e) {
            final String msg = "Unable to get SB builders: ";
            Log.logger(StandardOUSStructureBuilder.class).warning(msg + e.getMessage());
            // Checked failures are logged and rethrown as the unchecked generation exception.
            throw new WizardSBGenerationException("Unable to get schedblocks " + e.getMessage());

        }
        return newSBs;
    }

    /**
     * A method to add ScienceMode scheduling blocks to an ObsUnitSet
     *
     * @param numberOfVisits An Integer indicating the number of visits requested
     * @param performanceParameters a PerformanceParameters objects that contains observing conditions for this science goal
     * @param isContinuumMonitoring a Boolean indicating if ContinuumMonitoring is required for this science goal
     * @param visitIndex an int indicating the number of this visit
     * @param scienceGoal a ScienceGoal object for which these SchedBlock has been generated
     * @param root the OUS to which the member OUSs are added
     * @param sbsToAdd a collection of SchedBlock to be added to this OUS
     */
    protected void addSBsToOUSes(final int numberOfVisits, final PerformanceParameters performanceParameters, final boolean isContinuumMonitoring,
            final int visitIndex, final ScienceGoal scienceGoal, ObsUnitSet root, Collection<SchedBlock> sbsToAdd) {

        // flat list of all of the SBs produced by the TotalPowerSBScienceTargetDistributor
        final List<SchedBlock> postSBTPDistributionSbs = new ArrayList<>();

        for (SchedBlock sb : sbsToAdd) {
            final List<SchedBlock> sbsToBeAdded;
            // Only total power SBs may be replaced by several SBs; all others go through as a
            // single SB.
            if (sb.isTotalPowerScienceSB()) {
                // Total power SBs may be split so that all sources are observable within the SB execution time
                final TotalPowerSBScienceTargetDistributor distributor = new TotalPowerSBScienceTargetDistributor(sb);
                try {
                    sbsToBeAdded = distributor.ensureAllSourcesObservableWithinTPSBExecutionTOS();
                } catch (UnknownEntityException e) {
                    throw new WizardSBGenerationException(e);
                }

                // Kept so split SBs can be added back into the caller's sbsToAdd afterwards.
                postSBTPDistributionSbs.addAll(sbsToBeAdded);
            } else {
                sbsToBeAdded = ImmutableList.of(sb);
            }

            for (SchedBlock sbToAdd : sbsToBeAdded) {
                ObsUnitSet member = this.ousGenerator.getMemberOUS();
                Collection<String> requestedArray = new ArrayList<>();
                String targetName = "Unknown";

                // SB points at rootOUS while its member is added to root; these may be different
                // OUSs.
                sbToAdd.setObsUnitSet(rootOUS);
                sbToAdd.setStatus(member.getStatus());
                member.addSchedBlock(sbToAdd);
                try {
                    targetName = sbToAdd.getSchedulingConstraints().getRepresentativeTarget().getFieldSource().getSourceName();
                } catch (NullPointerException e) {
                    Log.logger(StandardOUSStructureBuilder.class).warning("targetName is not set when it should be when determining the rep. target.");
                }

                requestedArray.add(sbToAdd.getObsUnitControl().getArrayRequested());

                final PerformanceParameters.TemporalConstraintType timeConstraintType = performanceParameters.getTemporalConstraintType(visitIndex);
                switch (timeConstraintType) {
                case MULTIPLEVISIT_RELATIVEDATES:
                    this.addMultipleVisitRelativeTimeTemporalConstraintsToSB(visitIndex, sbToAdd, scienceGoal);
                    break;
                case MULTIPLEVISIT_SPECIFIC_DATES:
                    this.addMultipleVisitSpecificTimeTemporalConstraintsToSB(visitIndex, sbToAdd, scienceGoal);
                    break;
                case SINGLE_VISIT:
                    this.addSingleVisitTemporalConstraintsToSB(sbToAdd, scienceGoal);
                    break;
                // These types add no temporal constraint here; continuous monitoring is controlled
                // by the separate flag.
                case CONTINOUS_MONITORING:
                case NO_TEMPORAL_CONSTRAINTS:
                    // We don't do anything for that option
                    break;
                default:
                    throw new WizardSBGenerationException("Unable to process time constraint type of " + timeConstraintType);
                }

                if (isContinuumMonitoring) {
                    this.addContinuousMonitoringTemporalConstraintsToSB(visitIndex, sbToAdd, scienceGoal);
                }

                // set name on member OUS
                if (numberOfVisits > 1) {
                    member.setName("Member OUS (" + targetName + ")  - Visit " + (visitIndex + 1) + ")");
                } else {
                    member.setName("Member OUS (" + targetName + ")");
                }

                String requestedArrays = "unknown";
                for (String rA : requestedArray) {
                    // Single element list, so this converts just this SB's requested array, with
                    // "unknown" as the fallback.
                    requestedArrays = Array.getArray(rA, requestedArrays).toString();
                }

                member.getObsUnitControl().setArrayRequested(Array.getArray(requestedArrays).name.toString());
                root.addObsUnitSet(member);
            }
        }

        // add the distributed SBs that are not yet present to sbsToAdd
        postSBTPDistributionSbs
                .stream()
                .filter(sb -> !sbsToAdd.contains(sb))
                .forEach(sb -> sbsToAdd.add(sb));
    }

}
