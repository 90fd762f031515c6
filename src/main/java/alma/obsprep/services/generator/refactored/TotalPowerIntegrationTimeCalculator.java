package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.obsproject.ObsUnitSet;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.schedblock.FieldPattern;
import alma.obsprep.bo.schedblock.RectanglePattern;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.calibration.SBTimeEstimateHelper;
import alma.obsprep.services.etc.ObservingTimeCalculator;
import alma.obsprep.services.experts.Configuration;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.intermediatetarget.TPRasterData;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Frequency;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.NonNull;

public class TotalPowerIntegrationTimeCalculator {

    /**
     * Read once, when the class is loaded, so later policy changes are not seen by this class.
     */
    private static final double tpMaxTOSPerSB_s = AlmaPolicies.getInstance().getTpMaxTOSPerSB().getSecs();

    /**
     * Carries the TP science target with the largest ITOS demand, together with the 7-m equivalent
     * ITOS that demand was derived from.
     */
    public static class ITOS {
        public double tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s;
        public Target tpScienceTarget;
        public double principalArrayTotalSourceITOS_s;

        /**
         * @param tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s A candidate for the maximum ITOS needed for a
         *                                                                Total Power Science target. This candidate will be
         *                                                                revised in the next step, or "reduceExcessITOS" method
         *                                                                which will trim away uncovered ITOS.
         * @param tpScienceTarget                                         TP target
         * @param principalArrayTotalSourceITOS_s                         ITOS needed for the principal array
         */
        public ITOS(double tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s,
                    Target tpScienceTarget, double principalArrayTotalSourceITOS_s) {
            this.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s = tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s;
            this.tpScienceTarget = tpScienceTarget;
            this.principalArrayTotalSourceITOS_s = principalArrayTotalSourceITOS_s;
        }

        @Override
        public String toString() {
            return "TotalPowerIntegrationTimeCalculator.ITOS" +
                    "(tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s=" + tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s +
                    ", tpScienceTarget=" + tpScienceTarget +
                    ", principalArrayTotalSourceITOS_s=" + principalArrayTotalSourceITOS_s +
                    ")";
        }
    }

    /**
     * Get TP science SB execution count. The multiple-source (or large mosaic) case and the
     * single-source case are calculated separately.
     */
    public static int getTPSBExecutionCount(
            @NonNull SchedBlock totalPowerScienceSB,
            @NonNull Time principalArrayTOS,
            @NonNull ScienceGoal clusteredSG, @NonNull List<ObsUnitSet> ousContainingSGSchedBlocks,
            @NonNull SchedBlock aca7MSB) throws WizardSBGenerationException, Exception {

        // Precondition: only TP science SBs are accepted. Every other SB is rejected before any
        // OUS lookup.
        if (!totalPowerScienceSB.isTotalPowerScienceSB())
            throw new IllegalArgumentException("sb must be a TP science SB");

        //
        // Collect all the SBs under the OUS and keep the TP science SBs among them.
        //
        final List<SchedBlock> allSchedBlocks = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(allSchedBlocks, ousContainingSGSchedBlocks);

        final List<SchedBlock> allTotalPowerScienceSBs = allSchedBlocks.stream()
                .filter(SchedBlock::isTotalPowerScienceSB)
                .collect(Collectors.toList());

        // Sanity check. There must be at least one total power science SB if this method has been called.
        if (allTotalPowerScienceSBs.isEmpty()) {
            throw new WizardSBGenerationException("Unable to find TP SBs when expected");
        }

        // Execution count could be >1 for multi-source or large mosaic case
        final boolean isMultipleSources =  allTotalPowerScienceSBs.size() > 1 ||
                // This is the case of a large mosaic where one SB has more than source (field pattern)
                allTotalPowerScienceSBs.stream().anyMatch(sb -> sb.getAllTargets(ScienceParameters.scienceParametersFilter).size() > 1);

        // Calculate a correction factor per TP science target depending on areal coverage
        Map<Target, Double> areaCorrectionFactors = calculateAreaMappingCorrectionFactors(totalPowerScienceSB, aca7MSB);

        int tpSBExecutionCount;
        if (isMultipleSources) {
            tpSBExecutionCount = getTPExecutionCountForMultipleSources(totalPowerScienceSB, clusteredSG,
                    ousContainingSGSchedBlocks, areaCorrectionFactors);

        } else {
            // Use the area-based correction factor to scale the principal array TOS
            tpSBExecutionCount = getTPExecutionCountForSingleSource(totalPowerScienceSB, principalArrayTOS, clusteredSG,
                    areaCorrectionFactors);
        }

        // Checked only when assertions are enabled. A zero demand makes ceil return 0 and trips
        // this check.
        assert tpSBExecutionCount > 0;

        return tpSBExecutionCount;
    }

    /**
     * Get TP science execution count for multiple sources. The count is driven by the
     * TP science target with the largest ITOS demand derived from its ACA 7-m counterpart.
     * @param totalPowerScienceSB
     * @param clusteredSG
     * @param ousContainingSGSchedBlocks
     * @param areaMappingGainFactors
     * @return
     */
    static int getTPExecutionCountForMultipleSources(  @NonNull SchedBlock totalPowerScienceSB,
                                        @NonNull ScienceGoal clusteredSG,
                                        @NonNull List<ObsUnitSet> ousContainingSGSchedBlocks,
                                        @NonNull Map<Target, Double> areaMappingGainFactors)
            throws  WizardSBGenerationException, Exception {
        /**
         * Find the SBs within the OUS
         */

        final List<SchedBlock> allSchedBlocks = new ArrayList<>();
        SchedBlockWorker.findSBsUnderOUS(allSchedBlocks, ousContainingSGSchedBlocks);
        // Candidate 7-m counterparts are taken from every SB under the OUS, not only from aca7MSB.
        final List<SchedBlock> allACA7mSchedBlocks = allSchedBlocks.stream()
                .filter(sb -> sb.getSbGenerationContext().getSBType().equals(SBGeneratorTemplate.SchedBlockType.ACA7M))
                .collect(Collectors.toList());

        /**
         * Science targets of the total power SB
         */
        final List<Target> allTotalPowerScienceSBIntentTargetNameTargets =
                totalPowerScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter);

        // Only the first TP target's source name selects the 7-m SB. Every other TP target must
        // also appear in that same SB, or the lookup further down throws. An empty target list
        // throws IndexOutOfBoundsException here.
        final Target tpSBOneAndOnlyTarget = allTotalPowerScienceSBIntentTargetNameTargets.get(0);
        Optional<ScienceParameters> firstScienceParameters = Optional.empty();
        SchedBlock recoveredACA7MSB = null;
        // The first ACA 7-m SB holding a science target with that source name wins.
        for (SchedBlock sb : allACA7mSchedBlocks) {

            final Optional<Target> scienceTargetWithNeededSourceName = sb.getScienceTargets().stream()
                    .filter(tgt -> tgt.getFieldSource().getSourceName().equals(tpSBOneAndOnlyTarget.getFieldSource().getSourceName()))
                    .findFirst();

            if (scienceTargetWithNeededSourceName.isPresent()) {
                recoveredACA7MSB = sb;
                break;
            }
        }

        /**
         * TP SB is complementary to the ACA 7m SB. If we cannot find the counterpart SB
         * for this TP SB, then there is nothing we can do here.
         */
        assert recoveredACA7MSB != null;
        double tpArrayTimeMultiplier;
        try {
            // The checked configuration exception is rethrown as WizardSBGenerationException,
            // which this file throws without declaring it.
            tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP,
                    clusteredSG);
        } catch (InvalidObsProgramParametersException e) {
            throw new WizardSBGenerationException(e);
        }

        assert tpArrayTimeMultiplier > 0;

        // All TP targets are scaled by this one execution count, that of the recovered 7-m SB.
        final int acaSBExecutionCount = recoveredACA7MSB.getSchedBlockControl().getExecutionCount();

        double minTotalTOSTPTimeNeeded_s = 0;
        // Search for the source among all the sources in the TP SB with the largest ITOS demand
        TotalPowerIntegrationTimeCalculator.ITOS weakestSourceWithinProjectConstraints = null;
        for (Target targetInTPSB : allTotalPowerScienceSBIntentTargetNameTargets) {

            Target targetsOfACA7MSB = recoveredACA7MSB.getScienceTargets().stream()
                    .filter(tgt -> tgt.getFieldSource().getSourceName()
                            .equals(targetInTPSB.getFieldSource().getSourceName()))
                    .findFirst().orElseThrow(WizardSBGenerationException::new);
            firstScienceParameters = targetsOfACA7MSB.getFirstScienceParameters();

            // Total 7-m ITOS for this source. Example: 600 s per execution × 3 executions = 1800
            // s.
            final double equivalentITOSForPrincipalArray_s = firstScienceParameters
                    .orElseThrow(Target.UnableToFindScienceParametersException::new)
                    .getIntegrationTime().getSecs() * acaSBExecutionCount;

            assert areaMappingGainFactors.containsKey(targetInTPSB);
            // Example: 1800 s × multiplier 1.7 × factor 1.0 = 3060 s. If this target has no
            // factor, get returns null and unboxing throws NullPointerException.
            final double tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s = equivalentITOSForPrincipalArray_s *
                    tpArrayTimeMultiplier * areaMappingGainFactors.get(targetInTPSB);

            // The sum over all targets, not the maximum, becomes the threshold passed to
            // reduceExcessITOS.
            minTotalTOSTPTimeNeeded_s += tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s;

            // Update the weakest source candidate
            if (weakestSourceWithinProjectConstraints == null ||
                    tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s
                            > weakestSourceWithinProjectConstraints.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s) {
                // Only a strictly larger demand replaces the candidate, so on a tie the earlier
                // target stays.
                weakestSourceWithinProjectConstraints = new ITOS(
                        tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s, targetInTPSB,
                        equivalentITOSForPrincipalArray_s);
            }
        }

        assert weakestSourceWithinProjectConstraints != null;

        // The TP target's own current per-execution integration time.
        final double itosOfTPSource_s = weakestSourceWithinProjectConstraints.tpScienceTarget.getFirstScienceParameters()
                .orElseThrow(Target.UnableToFindScienceParametersException::new)
                .getIntegrationTime().getSecs();

        // Example: ceil(3060 s / 1000 s) = ceil(3.06) = 4 executions.
        int tpSBExecutionCount = (int) Math
                .ceil(weakestSourceWithinProjectConstraints.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s
                        / itosOfTPSource_s);

        assert tpSBExecutionCount > 0;

        //
        // By now we know how long the TP science SB will have to execute in order to
        // cover the ROI scanned with 7-m data.
        //
        // Reduce the TP ITOS if this tpSBExecutionCount leads to more TP time than needed
        reduceExcessITOS(minTotalTOSTPTimeNeeded_s, tpSBExecutionCount, totalPowerScienceSB);

        Log.logger(ScienceGoalSchedBlockGenerator.class).fine(" minTotalTOSTPTimeNeeded_s="
                + weakestSourceWithinProjectConstraints.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s / 60.0
                + " (min)" + " tpSBExecutionCount=" + tpSBExecutionCount + " minTotalTOSTPTimeNeededForSource_s="
                + weakestSourceWithinProjectConstraints.tpScienceTargetTotalITOSIncludingAreaCorrectionFactor_s
                + " tpArrayTimeMultiplier=" + tpArrayTimeMultiplier + " itosOfTPSource_s : " + itosOfTPSource_s);

        return tpSBExecutionCount;

    }


    /**
     * Gets the execution count for single source sb.
     * @param totalPowerScienceSB
     * @param principalArrayTOS
     * @param clusteredSG
     * @param areaMappingGainFactors
     * @return
     */
    static int getTPExecutionCountForSingleSource(@NonNull SchedBlock totalPowerScienceSB,
                                                  @NonNull Time principalArrayTOS,
                                                  @NonNull ScienceGoal clusteredSG,
                                                  @NonNull Map<Target, Double> areaMappingGainFactors) {
        /**
         * The total power SB has only one science target
         */
        final List<Target> allTotalPowerScienceSBIntentTargetNameTargets = totalPowerScienceSB
                .getAllTargets(ScienceParameters.scienceParametersFilter);

        // Rejects an empty target list as well as a list with more than one target.
        if(allTotalPowerScienceSBIntentTargetNameTargets.size()!= 1) {
            throw new IllegalArgumentException("totalPowerScienceSB contains more than once science target");
        }

        double tpArrayTimeMultiplier;
        double itosScheduledForSingleTPSBExecutionInSeconds;
        try {
            tpArrayTimeMultiplier = Configuration.getArrayTimeMultiplier(Configuration.MultiplierEnumType.ACATP,
                    clusteredSG);
            // Per-execution TOS of the TP SB, taken as currently configured, before
            // reduceExcessITOS trims it.
            itosScheduledForSingleTPSBExecutionInSeconds = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true).
                    getContentInUnits(Time.UNIT_S);
        }
        catch (InvalidObsProgramParametersException | SBTimeEstimateHelper.UnknownObservingGroupTypeException e) {
            throw new WizardSBGenerationException(e);
        }

        assert tpArrayTimeMultiplier > 0;
        assert itosScheduledForSingleTPSBExecutionInSeconds > 0;

        /**
         * If there is only one science source, the TP time needed follows from the principal
         * array TOS scaled by the TP array time multiplier and the area mapping gain factor.
         */
        Target tpSBOneAndOnlyTarget = allTotalPowerScienceSBIntentTargetNameTargets.get(0);

        double areaMappingGainFactor;
        // Area mapping gain factor of the TP target
        areaMappingGainFactor = areaMappingGainFactors.get(tpSBOneAndOnlyTarget);

        // Example: principal array TOS 3600 s × 1.7 × 1.0 = 6120 s.
        final double minTotalTOSTPTimeNeeded_s = areaMappingGainFactor *
                principalArrayTOS.multiply(tpArrayTimeMultiplier).getSecs();


        // Example: ceil(6120 s / 1800 s) = ceil(3.4) = 4 executions.
        int tpSBExecutionCount = (int) Math.ceil(minTotalTOSTPTimeNeeded_s / itosScheduledForSingleTPSBExecutionInSeconds);

        // Called before returning, so the SB's integration times are changed as a side effect of
        // computing the count.
        reduceExcessITOS(minTotalTOSTPTimeNeeded_s, tpSBExecutionCount, totalPowerScienceSB);

        assert tpSBExecutionCount > 0;

        Log.logger(ScienceGoalSchedBlockGenerator.class).fine("principalArrayTOS=" + principalArrayTOS
                + " minTotalTOSTPTimeNeeded_s=" + minTotalTOSTPTimeNeeded_s / 60.0 + " (min)" + " tpSBExecutionCount="
                + tpSBExecutionCount + " tosScheduledForSingleTPSBExec_s=" + itosScheduledForSingleTPSBExecutionInSeconds
                + " tpArrayTimeMultiplier=" + tpArrayTimeMultiplier);

        return tpSBExecutionCount;
    }



    /**
     * Subtract any excess ITOS beyond the calculated TOS threshold by reducing the
     * ITOS for each of the pointings of all the TP science targets.
     * <P>
     * The calculated threshold is just an indication of how much time should be
     * needed for completion of all TP science SBs. The time bookkeeping could be
     * more complicated depending on the nature of the distribution of TP science
     * sources among the 12-m SBs.
     *
     * @param minTotalTOSTPTimeNeeded_s TOS threshold in seconds
     * @param tpSBExecutionCount int , number of time the total power science SB will be executed.
     * @param totalPowerScienceSB The initial total power science SB, which is subject to the splitting of
     *                            the integration among the science targets.
     */
    private static void reduceExcessITOS(double minTotalTOSTPTimeNeeded_s,
                                         int tpSBExecutionCount,
                                         @NonNull SchedBlock totalPowerScienceSB) {
        final List<Target> scienceTargets = totalPowerScienceSB.getAllTargets(ScienceParameters.scienceParametersFilter);
        if(scienceTargets.isEmpty())
            throw new WizardSBGenerationException("No science targets found");

        double itosForAllTPSBExec_s ;
        boolean shouldRefineITOS;
        try {
            itosForAllTPSBExec_s = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true).
                    multiply(tpSBExecutionCount).getContentInUnits(Time.UNIT_S);
        } catch (InvalidObsProgramParametersException | SBTimeEstimateHelper.UnknownObservingGroupTypeException e) {
            throw new WizardSBGenerationException(e);
        }

        // Each pass lowers every distinct ScienceParameters by t_rect and then recomputes the
        // total over all executions. Passes continue while that total stays above the threshold.
        // The first pass that reaches or drops below it is undone. Example with TOS equal to
        // integration time, 4 executions, threshold 6120 s and t_rect 100 s: 1800→1700 (6800 s),
        // →1600 (6400 s), →1500 (6000 s, undone). The result is 1600 s per execution. The loop
        // ends only if each step actually lowers the total.
        do {
            //
            // This set is mostly here to prevent doing the same job more than once. However,
            // it is likely that the TP raster data associated with each targets will
            // be distinct. This is okay if we want to calculate the raster parameters
            // on a source by source basis. They don't have to reuse the same TP raster
            // data.
            //
            final Set<ScienceParameters> visited = new HashSet<>();
            //
            // Backup all science parameter integration times since in the end we will need to put back
            // these parameters
            //
            Map<ScienceParameters, IntTimeSource> backup = scienceTargets.stream().flatMap(tgt -> tgt.getScienceParametersCollection().stream())
                    .filter(sp -> {
                        // The visited filter keeps duplicate keys out of toMap, which would
                        // otherwise throw IllegalStateException when targets share a
                        // ScienceParameters.
                        if (visited.contains(sp)) {
                            return false;
                        }
                        visited.add(sp);
                        return true;
                    })
                    .collect(Collectors.toMap(sp -> sp, ScienceParameters::getIntegrationTime));
            //
            // If the TP science SB has a repetition factor > 1, then the ITOS of any of the targets
            // could be reduced by t_rect
            //
            final Set<ScienceParameters> adjustedScienceParametersSet = new HashSet<>();
            for (Target target : scienceTargets) {
                for (ScienceParameters scienceParams : target.getScienceParametersCollection()) {

                    // Parameters shared by several targets are lowered only once per pass.
                    if (adjustedScienceParametersSet.contains(scienceParams))
                        continue;

                    // Every science parameter of every science target must carry TP raster data,
                    // or the pass aborts.
                    TPRasterData tpRasterData = scienceParams.getTPRasterData()
                            .orElseThrow(() -> new WizardSBGenerationException("Unable to get TP raster data"));

                    // Decrease integration time with t_rect
                    scienceParams.setIntegrationTime(scienceParams.getIntegrationTime().minus(IntTimeSource.of(tpRasterData.getT_rect())));

                    adjustedScienceParametersSet.add(scienceParams);
                }
            }

            // Let's check whether we still have excess ITOS. If there is we will repeat
            // this loop:

            try {
                itosForAllTPSBExec_s = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true).
                        multiply(tpSBExecutionCount).getContentInUnits(Time.UNIT_S);
                shouldRefineITOS = itosForAllTPSBExec_s  > minTotalTOSTPTimeNeeded_s;
            } catch (InvalidObsProgramParametersException | SBTimeEstimateHelper.UnknownObservingGroupTypeException e) {
                throw new WizardSBGenerationException(e);
            }
            // The backup holds the values from before this pass, so restoring them keeps the last
            // level that still exceeded the threshold.
            if (!shouldRefineITOS) {
                //
                // Restore backup values since they are adequate to cover the TP time needed
                //
                backup.entrySet().stream().forEach(entry-> entry.getKey().setIntegrationTime(entry.getValue()));
            }

        } while (shouldRefineITOS);

        // Recomputed only to feed the fine-level log. Nothing else uses this value.
        if (Log.logger(TotalPowerIntegrationTimeCalculator.class).fine()) {
            try {
                itosForAllTPSBExec_s = ObservingTimeCalculator.getTotalTOSTimeForSB(totalPowerScienceSB, true).
                        multiply(tpSBExecutionCount).getContentInUnits(Time.UNIT_S);
            } catch (InvalidObsProgramParametersException | SBTimeEstimateHelper.UnknownObservingGroupTypeException e) {
                throw new WizardSBGenerationException(e);
            }
            Log.logger(TotalPowerIntegrationTimeCalculator.class).fine(
                    "Revised itosForAllTPSBExec_s: " + itosForAllTPSBExec_s + " minTotalTOSTPTimeNeeded_s "
                            + minTotalTOSTPTimeNeeded_s);
        }
    }

    /**
     * Calculate the source raster times in the science parameters based on SB
     * execution count of the TP science SB and head scanning time.
     * <p>
     * We have been using TP SB execution count in earlier steps of the SB
     * generation. At this step we will be concerned with the number of raster
     * repeats instead of science SB execution count. The number of raster repeats
     * will depend on ITOS and t_rect.
     *
     * @param tpSB
     * @param totalTPTOSRequired
     * @param aca7mSB
     * @throws UnknownEntityException
     */
    public static void calculateSourceRasterTimes(
            @NonNull SchedBlock tpSB,
            @NonNull Time totalTPTOSRequired,
            @NonNull SchedBlock aca7mSB) throws UnknownEntityException {

        if (!tpSB.isTotalPowerScienceSB())
            throw new IllegalArgumentException("Illegal argument: sb (" + tpSB
                    + ") did not pass the test: should be TP science SB");

        // Solar science goals keep their integration times unchanged.
        if (tpSB.getSbGenerationContext().getGoal().isSolarScienceGoal())
            return;

        List<Target> allTotalPowerScienceSchedBlockTargets = tpSB
                .getAllTargets(ScienceParameters.scienceParametersFilter);

        final boolean isSingleSBTarget = allTotalPowerScienceSchedBlockTargets.size() == 1;



        // A single target is filled up towards its expected total ITOS. Several targets are raised
        // together up to the per-SB TOS maximum.
        if (isSingleSBTarget) {
            applyNRepeatsForSingleSourceSB(allTotalPowerScienceSchedBlockTargets);
        } else {
            scaleScienceParametersITOS(tpSB, totalTPTOSRequired);
        }

        /**
         * Log the last time calculation for each science target
         */
        if (Log.logger(TotalPowerSBScienceTargetDistributor.class).fine()) {
            // Shared ScienceParameters are logged only once.
            final Set<ScienceParameters> visitedSP = new HashSet<>();

            allTotalPowerScienceSchedBlockTargets = tpSB
                    .getAllTargets(ScienceParameters.scienceParametersFilter);

            allTotalPowerScienceSchedBlockTargets.stream()
                    .forEach( tgt-> tgt.getScienceParametersCollection().stream()
                                      .filter(sp -> !visitedSP.contains(sp))
                                      .forEach(sp -> {
                        visitedSP.add(sp);
                        Log.logger(TotalPowerSBScienceTargetDistributor.class)
                                .fine("SB name " + tpSB.getName() + " ITOS reported " + sp.getIntegrationTime());
                    }));
        }

    }

    private static void applyNRepeatsForSingleSourceSB(@NonNull List<Target> scienceTargets) {
        if (scienceTargets.size() != 1)
            throw new IllegalArgumentException("Illegal argument: scienceTargets.size() (" + scienceTargets.size()
                    + ") did not pass the test: scienceTargets.size() != 1");

        final Target targetWithSingleScienceParameter = scienceTargets.get(0);
        // get throws NoSuchElementException when the target has no science parameters.
        final ScienceParameters scienceParameters = targetWithSingleScienceParameter.getFirstScienceParameters().get();
        final TPRasterData tpRasterData = scienceParameters.getTPRasterData()
                .orElseThrow(() -> new WizardSBGenerationException("Unable to locate TP raster data"));
        final Time totalExpectedTPTOS = tpRasterData.getT_expectedTotalITOS();

        // Integration time is only ever raised here, never lowered.
        if (scienceParameters.getIntegrationTime().getTime().isLessThan(totalExpectedTPTOS)) {
            // calculate the deficiency
            final double currentITOSSec = scienceParameters.getIntegrationTime().getSecs();
            final double deficiency = totalExpectedTPTOS.getSecs() - currentITOSSec;
            if (deficiency > 0) {
                // Increase the ITOS by step of t_rect
                final double tRectSec = tpRasterData.getT_rect().getSecs();
                // Rounding down keeps the ITOS at or below the expected total. Example: expected
                // 1450 s, current 1000 s, t_rect 200 s gives floor(450 / 200) = 2 steps, so the
                // ITOS becomes 1400 s.
                final int missingSteps = (int) Math.floor(deficiency / tRectSec);
                // Increase ITOS in multiple of t_rect
                IntTimeSource scaledUpIntTime = scienceParameters.getIntegrationTime()
                        .plus(IntTimeSource.createIntTimeSource(missingSteps * tRectSec, IntTimeSource.UNIT_S));
                scienceParameters.setIntegrationTime(scaledUpIntTime);
            }
        }
    }

    /**
     * Calculate the ITOS correction factor of each TP science target based on the TP pointing size
     * and the ACA 7m beam area.
     *
     * @param tpScienceSB Science SB with TP science targets
     * @param aca7mSB     Science SB with ACA 7m array targets complementary to the TP targets
     * @return Map of each TP science target to its ITOS correction factor.
     */
    private static Map<Target, Double> calculateAreaMappingCorrectionFactors(
            @NonNull SchedBlock tpScienceSB,
            @NonNull SchedBlock aca7mSB) {

        final List<Target> tpScienceTargets = tpScienceSB
                .getAllTargets(ScienceParameters.scienceParametersFilter);

        final List<Target> aca7mScienceTargets = aca7mSB
                .getAllTargets(ScienceParameters.scienceParametersFilter);

        assert (tpScienceTargets != null && tpScienceTargets.size() > 0) : "No TP science targets found";
        assert (aca7mScienceTargets != null && aca7mScienceTargets.size() > 0) : "No ACA 7-m science targets found";

        // note the "key" Target is from TP SB, while the "value" double is the "correction factor".
        final Map<Target, Double> targetITOSCorrectionFactors = new HashMap<>();

        // The representative frequency of aca7mSB sets the 7-m beam area used in the ratio below.
        Frequency representativeFrequency = aca7mSB.getSchedulingConstraints().getRepresentativeFrequency();
        assert representativeFrequency != null;
        final double aca7MSBBeamSize_arcsec = Antenna.ANTENNA_7M.getBeamArea(representativeFrequency).getArcsec();

        // Each TP target must have a 7-m counterpart with the same source name, or generation
        // fails.
        for (Target tpSchedBlockTarget : tpScienceTargets) {
            // Get the matching target from the ACA 7-m SB
            Target matchedACA7MSBTarget = aca7mScienceTargets.stream()
                    .filter(tgt -> tgt.getFieldSource().getSourceName().equals(tpSchedBlockTarget.getFieldSource().getSourceName()))
                    .findFirst()
                    .orElseThrow(() -> new WizardSBGenerationException("Unable to find the counterpart target in the ACA 7-m SB"));

            // Both branches store 1.0, so every correction factor is 1.0. In the single-pointing
            // case the area ratio is only logged. A non-rectangular TP pattern is rejected only in
            // that case.
            if (matchedACA7MSBTarget.getFieldSource().getFieldPattern().getNumberOfPointings() == 1) {
                //
                // Single pointing: compute and log the ratio of the TP rectangle area to the 7-m beam area.
                final FieldPattern fieldPattern = tpSchedBlockTarget.getFieldSource().getFieldPattern();
                if (!fieldPattern.isRectanglePattern()) {
                    throw new WizardSBGenerationException("TP field pattern should be a rectangle");
                }
                RectanglePattern tpRectanglePattern = (RectanglePattern) fieldPattern;
                final double tp7mMappingAreaRatio = tpRectanglePattern.
                        getLatitudeLength().getArcsec() * tpRectanglePattern.getLongitudeLength().getArcsec()  / aca7MSBBeamSize_arcsec;
                Log.logger(TotalPowerIntegrationTimeCalculator.class).fine("tp7mMappingAreaRatio: " + tp7mMappingAreaRatio);
                targetITOSCorrectionFactors.put(tpSchedBlockTarget, 1.0);
            } else {
                targetITOSCorrectionFactors.put(tpSchedBlockTarget, 1.0);
            }
        }

        return targetITOSCorrectionFactors;
    }


    /**
     * Modify the TP science target integration times by increasing them in steps of the raster time,
     * as long as the scaled total ITOS of all the targets does not exceed the maximum
     * prescribed TOS for a TP science SB.
     *
     * @param sb                      - TP science SB
     * @param totalTPTOSForAllTargets - TOS time reported by ET.
     */
    static void scaleScienceParametersITOS(@NonNull SchedBlock sb, @NonNull Time totalTPTOSForAllTargets) {
        final List<Target> allScienceTargets = sb.getAllTargets(ScienceParameters.scienceParametersFilter);

        // The check asks whether one more t_rect step on every target would still fit within the
        // per-SB maximum.
        boolean isScalingPermissible = isScalingITOSPermissible(allScienceTargets, totalTPTOSForAllTargets);

        // Example with two targets at 1000 s, t_rect 200 s and a 2600 s maximum: 1200 + 1200 =
        // 2400 fits, so both rise. 1400 + 1400 = 2800 does not, so scaling stops at 1200 s. The
        // loop relies on each pass raising the total.
        while (isScalingPermissible) {
            // Scale up the integration time for each one

            // Each target problem is keeping track of the science parameters already adjusted.
            final Set<ScienceParameters> processed = new HashSet<>();

            // Adjust the current ITOS instead of using a scaling factor on total ITOS

            for (Target scienceTarget : allScienceTargets) {

                // Only each target's first science parameters are raised, matching what
                // isScalingITOSPermissible sums.
                ScienceParameters scienceParameters = scienceTarget.getFirstScienceParameters()
                        .orElseThrow(() -> new WizardSBGenerationException("No science parameters found when expected"));

                // A ScienceParameters shared by several targets is raised once per pass, yet
                // counted once per target in the permissibility check.
                if (processed.contains(scienceParameters))
                    continue;

                TPRasterData tpRasterData = scienceParameters.getTPRasterData()
                        .orElseThrow(() -> new WizardSBGenerationException("Unable to fetch TP raster data"));

                // Now increase in integration time in multiple t rect step
                Time scaledUpIntegrationTimeInSeconds = (scienceParameters.getIntegrationTime().getTime()).
                        plus(tpRasterData.getT_rect()).adjustToIntegerMultipleOf(tpRasterData.getT_rect());

                // Best to use Time object for unit sensitive algorithms
                Time aTimeObject = scaledUpIntegrationTimeInSeconds;
                scienceParameters.setIntegrationTime(IntTimeSource.createIntTimeSource(aTimeObject.getSecs(), IntTimeSource.UNIT_S));

                processed.add(scienceParameters);
            }

            isScalingPermissible = isScalingITOSPermissible(allScienceTargets, totalTPTOSForAllTargets);
        }
    }

    private static boolean isScalingITOSPermissible(@NonNull List<Target> allScienceTargets,
                                                    @NonNull Time totalTPTOSForAllTargets) {

        // An empty target list is rejected rather than treated as permissible.
        if (allScienceTargets.size() < 1)
            throw new IllegalArgumentException("Illegal argument: allScienceTargets.size() (" + allScienceTargets.size()
                    + ") did not pass the test: allScienceTargets.size() < 1");

        double scaledTotalITOS = 0;

        for (Target scienceTarget : allScienceTargets) {

            ScienceParameters scienceParameters = scienceTarget.getFirstScienceParameters()
                    .orElseThrow(() -> new WizardSBGenerationException("No science parameters found when expected"));

            TPRasterData tpRasterData = scienceParameters.getTPRasterData()
                    .orElseThrow(() -> new WizardSBGenerationException("No TP raster data found for science parameters"));

            // This projects each target's ITOS one t_rect step ahead, so the comparison below is
            // made against the next step.
            scaledTotalITOS += scienceParameters.getIntegrationTime().getSecs() + tpRasterData.getT_rect().getSecs();
        }

        // Scaled total ITOS for all the science targets must not exceed maximum
        // per SB, which is pre-defined.
        boolean isScalingPermissible = scaledTotalITOS <= tpMaxTOSPerSB_s;
        Log.logger(TotalPowerSBScienceTargetDistributor.class)
                .fine("isScalingPermissible: " + isScalingPermissible + " scaledTotalITOS: " + scaledTotalITOS + " tpMaxTOSPerSBSecs " + tpMaxTOSPerSB_s);
        return isScalingPermissible;
    }

    @Override
    public String toString() {
        return "TotalPowerIntegrationTimeCalculator()";
    }

}
