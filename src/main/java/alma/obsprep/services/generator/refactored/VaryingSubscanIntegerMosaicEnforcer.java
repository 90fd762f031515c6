package alma.obsprep.services.generator.refactored;

import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.observatorycharacteristics.policies.AlmaPolicies;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.schedblock.AbstractCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ObservingGroup;
import alma.obsprep.bo.schedblock.OrderedTarget;
import alma.obsprep.bo.schedblock.SchedBlock;
import alma.obsprep.bo.schedblock.ScienceParameters;
import alma.obsprep.bo.schedblock.Target;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.InvalidObsProgramParametersException;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.IntTimeSource;
import alma.valuetypes.Time;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.NonNull;

/**
 * This class will, where necessary, adjust the currently defined values for totalOnSourceTimeForTarget, subscan
 * Duration and number of SBExec
 * so that these satisfy the subscanDurationPerMosaicCount equation
 * => onSourceTimePerPointing = subscanDuration * mosaicCount * numberOfSBExec
 * at the same time trying to honor the total requested on source time.
 */
public class VaryingSubscanIntegerMosaicEnforcer extends IntegerMosaicEnforcer implements IntegerMosaicEnforcerInterface {

    /**
     * This method will, where necessary, adjust the currently defined values for totalOnSourceTimeForTarget, subscan
     * Duration and number of SBExec
     * so that these satisfy the subscanDurationPerMosaicCount equation
     * => timeOnSourcePerScan = subscanDuration * mosaicCount * numberOfSBExec
     * at the same time trying to honor the total requested on source time.
     *
     * @param sb to Update
     * @param array observation Array to which the SB will be specified
     * @param sbGenerationSchema generation Schema requested by the User
     * @return true if SB Updated
     */
    @Override
    public synchronized boolean enforceCompleteMosaicScansPerSBExec(@NonNull SchedBlock sb, @NonNull RequestedArray array,
                                                                    @NonNull
                                                                        EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema)
            throws UnknownEntityException, InvalidObsProgramParametersException {
        assert sb != null;
        assert array != null;
        assert sbGenerationSchema != null;
        boolean isUpdated = false;

        if(RequestedArray.TP.equals(array))
            return isUpdated;


        Array arr = array.getArray();

        // A ScienceParameters object shared by several targets is adjusted only once, using the
        // first target that reaches it.
        Set<ScienceParameters> scienceParametersSetHasRead = new HashSet<ScienceParameters>();
        List<RevisedIntegrationParameters> revIntTimes = new ArrayList<RevisedIntegrationParameters>();
        // All reads of the SB and all writes to it happen under the SB's own lock, in addition to
        // the lock on this enforcer.
        synchronized (sb) {
            for (ObservingGroup observingGroup : sb.getObservingGroup()) {
                for (OrderedTarget orderedTarget : observingGroup.getOrderedTarget()) {
                    Target scienceTarget = orderedTarget.getTarget();
                    RevisedIntegrationParameters revIntTime = null;
                    int numberOfPointings = scienceTarget.getFieldSource().getFieldPattern().getNumberOfPointings();
                    if (scienceTarget.hasScienceParameters()) {
                        ScienceParameters scienceParameters = scienceTarget.getScienceParametersList()[0];
                        if (scienceParametersSetHasRead.contains(scienceParameters))
                            continue;

                        if(!scienceTarget.getFieldSource().getFieldPattern().isPointingPattern()) {
                            Log.logger(SchedBlockWorker.class).fine("Unable to apply integer mosaic scan algorithm: not a pointing pattern");
                            // The SB has not been written to yet, because all results are
                            // collected first and applied only after every target succeeds. An
                            // early false return therefore leaves the ScienceParameters and the
                            // execution count as they were.
                            return false;
                        }

                        // Despite the name, this is the integration time multiplied by the current
                        // execution count, i.e. the total TOS over all executions. The count is
                        // read here for every target, before the second loop overwrites it.
                        double timeOnSourcePerScan = scienceParameters.getIntegrationTime().getTime().
                                multiply(sb.getSchedBlockControl().getExecutionCount()).getContentInDefaultUnits();

                        // 1st attempt to adjust values, using the default maximum TOS per SB execution
                        revIntTime = adjustSubscanDurationForMosaicBasedSources(scienceTarget, numberOfPointings, timeOnSourcePerScan, sbGenerationSchema,arr, sb, false /*useActualTos*/);

                        // A null result comes from a TP array, a zero execution count or more than
                        // 5000 executions. Results already gathered for other targets are
                        // discarded too.
                        if (revIntTime == null) {
                            // Unexpected
                            return false;
                        }

                        // 2nd Attempt at adjusting values
                        if(revIntTime.getSubScanDuration().isLessThan(Time.createTimeSec(3.0))) {
                            // Subscan shorter than 3 s: try again with the actually required TOS
                            revIntTime = adjustSubscanDurationForMosaicBasedSources(scienceTarget, numberOfPointings,
                                    timeOnSourcePerScan, sbGenerationSchema, arr, sb, true /*useActualTos*/);

                            if(revIntTime == null) {
                                // Unexpected
                                return false;
                            }
                        }

                        revIntTimes.add(revIntTime);
                        scienceParametersSetHasRead.add(scienceParameters);
                    }
                }
            }


            int longestIntegrationTime = 0;
            double newTotalOnSourceTime = 0;


            // revisedIntegrationParameters will be the result of the adjustment to each scienceParameters
            // find the biggest no of SBExecs of all scienceParameters; use that to update the sbControl execution Count
            for (RevisedIntegrationParameters revisedIntegrationParameters : revIntTimes) {
                Log.logger(SchedBlockWorker.class).fine("revisedIntegrationParameters: " + revisedIntegrationParameters);
                ScienceParameters updatedScienceParameters = revisedIntegrationParameters.
                        getScienceTarget().getScienceParametersList()[0];
                assert updatedScienceParameters != null;

                isUpdated = true;
                assert revisedIntegrationParameters.getNoOfSBExecs() > 0;
                // The SB keeps the largest number of executions required by any target. Targets
                // needing fewer executions still run under this larger count.
                if (revisedIntegrationParameters.getNoOfSBExecs() > longestIntegrationTime) {
                    longestIntegrationTime = revisedIntegrationParameters.getNoOfSBExecs();
                    sb.getSchedBlockControl().setExecutionCount(longestIntegrationTime);
                }

                updatedScienceParameters.setSubScanDuration(revisedIntegrationParameters.getSubScanDuration());
                updatedScienceParameters.
                        setIntegrationTime(IntTimeSource.createIntTimeSource(revisedIntegrationParameters.
                                getScienceIntegrationTime().getContentInDefaultUnits(), IntTimeSource.UNIT_S));

                // This marks the value as fixed after the adjustment.
                updatedScienceParameters.setIntegrationTimeChangeable(false);
                // sum of the updated integration times
                newTotalOnSourceTime += updatedScienceParameters.getIntegrationTime().getContentInUnits(IntTimeSource.UNIT_S);

                assert longestIntegrationTime > 0;
                // This holds because every integration time is stored 0.1 s below its mosaic time.
                assert newTotalOnSourceTime < SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema);

            }
            return isUpdated;
        } // synchronized
    }


    /**
     * Determines a subscan duration, number of mosaics per SB execution and number of SB executions such that
     * each SB execution covers an integer number of complete mosaic scans over all pointings.
     *
     * @param target science target being processed
     * @param numberOfPointings for the source
     * @param totalRequiredOnSourceTimePerPointingInSecs request time on Source, its times number of SBExecs
     * @param sbGenerationSchema generation Schema requested by the User
     * @param array of dishes being considered for the observation
     * @param sb SchedBlock
     * @param useActualTos use the actually required TOS instead of the default maximum TOS per SB execution
     * @return the revised subscan duration, mosaics per SB, No of SBExecs and time on source, or null if the
     * algorithm could not be applied
     */
    private RevisedIntegrationParameters adjustSubscanDurationForMosaicBasedSources(
            @NonNull Target target,
            final int numberOfPointings,
            final double totalRequiredOnSourceTimePerPointingInSecs,
            @NonNull  EnumSet<SBGeneratorTemplate.SBGenerationSchema> sbGenerationSchema,
            @NonNull Array array,
            @NonNull SchedBlock sb,
            boolean useActualTos
    ) {
        RevisedIntegrationParameters.Builder builder = new RevisedIntegrationParameters.Builder();

        double mosaicCount = 0;

        double maxTOSPerSBExecution;
        double maxTOSForCurrentTarget;
        double secondsPerDump;
        int broadbandMultiplier;
        double initialTotalRequiredOnSourceTimePerPointingInSecs;
        double actualOnSourceTimeInSecs;

        int noOfSBExecs;

        if(target == null || sbGenerationSchema == null || array == null) {
            throw new NullPointerException("Invalid input parameters");
        }

        // Only zero is rejected here; negative values pass this check.
        if(numberOfPointings == 0 || totalRequiredOnSourceTimePerPointingInSecs == 0) {
            throw new IllegalArgumentException("totalOnSourceTimeForTarget and noOfPointings should be greater than zero");
        }

        if(!target.hasScienceParameters()) {
            throw new IllegalArgumentException("target should be a science target");
        }

        ScienceParameters scienceParameters = target.getScienceParametersList()[0];
        assert scienceParameters != null;

        // Returns null for TP. The caller treats this as "not applied".
        if(Array.ARRAY_TP.equals(array))
            return null;

        // share of the TOS per SB execution available to this science target
        double proportionOfTOSForScienceTarget = getProportionOfTOSForScienceTarget(sbGenerationSchema, target,
                sb.getScienceTargets());

        maxTOSPerSBExecution= SchedBlockWorker.getMaxTimeOnSourcePerSBExec(sbGenerationSchema);
        maxTOSForCurrentTarget = maxTOSPerSBExecution * proportionOfTOSForScienceTarget;
        // NB. If requested then use non-default, actual TOS required
        if (useActualTos)
        {
            Time actualTosRequiredForSingleSBExec = getActualTOSRequiredForSingleSBExec(sb.getScienceTargets());
            maxTOSForCurrentTarget = actualTosRequiredForSingleSBExec.getContentInUnits(Time.UNIT_S) * proportionOfTOSForScienceTarget;
        }


        // required time on source (per pointing)
        final double timeOnSourcePerPointing = totalRequiredOnSourceTimePerPointingInSecs / numberOfPointings;
        assert(timeOnSourcePerPointing > 0);

        // see which correlator is being used (important for broadband)
        AbstractCorrelatorConfiguration correlatorConfiguration = target.getSpectralSpec().getCorrelatorConfiguration();

        // The dump step is scaled by 11 on the 7m array, 2 for TDM, and 1 otherwise. For example,
        // a 0.5 s dump with TDM gives 1 s steps.
        if (Array.ARRAY_7M.equals(array)) {
            broadbandMultiplier = 11;               /* 7m Array */
        } else {
            if(correlatorConfiguration.isTDM()) {
                broadbandMultiplier = 2;            /* BaseBand TDM */
            }
            else {
                broadbandMultiplier = 1;
            }
        }
        assert(broadbandMultiplier == 11 || broadbandMultiplier == 2 || broadbandMultiplier == 1);

        double subscanDurationTimeInSecs = scienceParameters.getSubScanDuration().getContentInUnits(Time.UNIT_S);

        // determine the time taken per dump (for the correlator)
        if (CorrelatorType.BL.equals(correlatorConfiguration.getCorrelatorType()))
        {
            secondsPerDump = ((BLCorrelatorConfiguration) correlatorConfiguration).
                    getDumpDuration().getContentInUnits(Time.UNIT_S);
        }
        else
        {
            // For the ACA correlator the dump duration is given in milliseconds.
            secondsPerDump = CorrelatorExpert.getInstance(CorrelatorType.ACA).calcDumpDurationInmsecs() / 1000.0;
        }

        double durationPerIncrement = secondsPerDump * broadbandMultiplier;
        // This equals the total TOS divided by the cap. For example, 3600 s with a 1500 s cap
        // gives ceil(2.4) = 3. A zero cap gives +Infinity, and the int cast turns that into
        // Integer.MAX_VALUE, which is caught below; NaN casts to 0.
        noOfSBExecs = (int) Math.ceil((timeOnSourcePerPointing * numberOfPointings) / maxTOSForCurrentTarget);

        if(noOfSBExecs == 0) {
            return null;
        }

        // Check Policy Max SB Executions Exceeded
        if (noOfSBExecs == Integer.MAX_VALUE)
        {
            throw new WizardSBGenerationException("The calculated required number of SB executions is too high, " +
                    "is the desired sensitivity too high?");
        }

        final int SBEXEC_MAX = 5000;
        // Above this count the algorithm is skipped rather than failed.
        if(noOfSBExecs > SBEXEC_MAX) {
            Log.logger(SchedBlockWorker.class).info("SB execution count exceeds limits: not running algorithm");
            return null;
        }

        // time for one pass over all pointings
        double onSourceTimePerScan = numberOfPointings * subscanDurationTimeInSecs;

        boolean finished = false;
        double mosaicExecTimeInSecs = 0;

        // This loop terminates. Each retry adds an execution, which lowers timeOnSourcePerSBExec
        // until mosaicCount reaches 1. One pass over all pointings is then kept within
        // maxTOSForCurrentTarget by the shrink loop below.
        while (!finished)
        {
            // on-source time per SB execution for the whole mosaic
            final double timeOnSourcePerSBExec = timeOnSourcePerPointing * numberOfPointings / noOfSBExecs;
            if (timeOnSourcePerSBExec <= 0) {
                throw new WizardSBGenerationException("Unable to calculate integer mosaic scan: requested TOS per " +
                        "SB execution is zero or less");
            }

            // shorten the subscan until one pass over all pointings fits into the maximum TOS
            while (onSourceTimePerScan > maxTOSForCurrentTarget) {
                subscanDurationTimeInSecs -= durationPerIncrement;
                // Running out of subscan length before one pass fits is a hard failure. This
                // differs from the search below, which falls back to adding an execution.
                if (subscanDurationTimeInSecs < 1) {
                    throw new WizardSBGenerationException("Unable to determine integer number of mosaic scans per " +
                            "SB execution: too many pointings?");
                }
                onSourceTimePerScan = numberOfPointings * SchedBlockWorker.
                        getAlignedSubscanDuration(Time.createTimeSec(subscanDurationTimeInSecs), target)
                        .getContentInUnits(Time.UNIT_S);
                assert(onSourceTimePerScan > 0);
            }

            assert(subscanDurationTimeInSecs > 0);

            // The subscan is snapped to the aligned duration computed from the target, so later
            // products use the aligned value.
            subscanDurationTimeInSecs = SchedBlockWorker.
                    getAlignedSubscanDuration(Time.createTimeSec(subscanDurationTimeInSecs), target)
                    .getContentInUnits(Time.UNIT_S);

            onSourceTimePerScan = numberOfPointings * subscanDurationTimeInSecs;

            // Rounding up means the mosaic time per execution is never less than the time
            // required. For example, 1200 s needed per execution with a 500 s pass gives 3
            // mosaics, which is 1500 s.
            mosaicCount = Math.ceil(timeOnSourcePerSBExec / onSourceTimePerScan);
            assert(mosaicCount > 0);

            mosaicExecTimeInSecs = onSourceTimePerScan * mosaicCount;
            assert(mosaicExecTimeInSecs > 0);

            // Too long for one SB execution: try shorter subscans
            if (mosaicExecTimeInSecs > maxTOSForCurrentTarget)
            {
                // These values are saved so that a failed search for a shorter subscan can restore
                // them before one more execution is tried.
                double theInitialSubscanDurationTimeInSecs = subscanDurationTimeInSecs;
                double theInitialOnSourceTimePerScan = onSourceTimePerScan;
                double anInitialMosaicExecTimeInSecs = mosaicExecTimeInSecs;
                double anInitialMosaicCount = mosaicCount;


                boolean breakLoop = false;
                do
                {
                    subscanDurationTimeInSecs -= durationPerIncrement;
                    if (subscanDurationTimeInSecs < 1)
                    {
                        breakLoop = true;
                        break;
                    }

                    double alignedOnSourceTimePerScan = numberOfPointings * SchedBlockWorker.
                            getAlignedSubscanDuration(Time.createTimeSec(subscanDurationTimeInSecs), target)
                            .getContentInUnits(Time.UNIT_S);
                    mosaicCount = Math.ceil(timeOnSourcePerSBExec / alignedOnSourceTimePerScan);

                    // Since mosaicCount is a ceiling of a positive ratio, this exit normally goes
                    // through the subscan < 1 s test above instead.
                    if(mosaicCount < 1)
                    {
                        breakLoop = true;
                        break;
                    }

                    mosaicExecTimeInSecs = alignedOnSourceTimePerScan * mosaicCount;
                    assert(mosaicExecTimeInSecs > 0);
                } while (mosaicExecTimeInSecs > maxTOSForCurrentTarget && !breakLoop);

                if (mosaicExecTimeInSecs > maxTOSForCurrentTarget || breakLoop)
                {
                    // Wont work: hand back to initial attempt
                    subscanDurationTimeInSecs = theInitialSubscanDurationTimeInSecs;
                    onSourceTimePerScan = theInitialOnSourceTimePerScan;
                    mosaicExecTimeInSecs = anInitialMosaicExecTimeInSecs;
                    mosaicCount = anInitialMosaicCount;

                    // Add one more SB execution
                    noOfSBExecs++;
                    continue;
                }

                // Justify value to multiple of dump duration
                subscanDurationTimeInSecs = SchedBlockWorker.
                        getAlignedSubscanDuration(Time.createTimeSec(subscanDurationTimeInSecs), target)
                        .getContentInUnits(Time.UNIT_S);

            }

            // Satisfies all constraints: exit loop
            finished = true;
            break;
        }


        assert mosaicCount > 0 && subscanDurationTimeInSecs > 0 && noOfSBExecs > 0 && mosaicExecTimeInSecs > 0;

        // the time on source is reduced by 0.1 s
        builder.subScanDuration(Time.createTimeSec(subscanDurationTimeInSecs)).
                noOfSBExecs(noOfSBExecs).
                scienceIntegrationTime(Time.createTimeSec(mosaicExecTimeInSecs - 0.1));

        // Both values start as the same total; only actualOnSourceTimeInSecs records the trimmed
        // result for logging.
        actualOnSourceTimeInSecs = noOfSBExecs * mosaicExecTimeInSecs;
        initialTotalRequiredOnSourceTimePerPointingInSecs = mosaicExecTimeInSecs * noOfSBExecs;

        final double minTos = AlmaPolicies.getInstance().getMinimumTimeOnSrc().getSecs();

        // shorten the subscan further while the total time still exceeds the requested time
        while (initialTotalRequiredOnSourceTimePerPointingInSecs > totalRequiredOnSourceTimePerPointingInSecs) {
            subscanDurationTimeInSecs = subscanDurationTimeInSecs - durationPerIncrement;

            if (subscanDurationTimeInSecs <= 0) {
                break;
            }

            Time alignedSubscanDuration = SchedBlockWorker.
                    getAlignedSubscanDuration(Time.createTimeSec(subscanDurationTimeInSecs), target);
            double alignedOnSourceTimePerScan = numberOfPointings * alignedSubscanDuration.getContentInUnits(Time.UNIT_S);
            assert(alignedOnSourceTimePerScan >= 0);

            // mosaicCount and noOfSBExecs stay fixed here; only the subscan shrinks, one
            // dump-aligned step per pass.
            initialTotalRequiredOnSourceTimePerPointingInSecs = mosaicCount * alignedOnSourceTimePerScan * noOfSBExecs;
            if (!(initialTotalRequiredOnSourceTimePerPointingInSecs > totalRequiredOnSourceTimePerPointingInSecs)) {
                continue;
            }

            assert alignedOnSourceTimePerScan * mosaicCount > 0;
            final double newScienceIntegrationTime = alignedOnSourceTimePerScan * mosaicCount - 0.1;
            // stop before the time per pointing drops below the policy minimum time on source
            if (newScienceIntegrationTime / numberOfPointings < minTos)
                break;

            builder.scienceIntegrationTime(Time.createTimeSec(newScienceIntegrationTime));
            builder.subScanDuration(alignedSubscanDuration);
            actualOnSourceTimeInSecs = initialTotalRequiredOnSourceTimePerPointingInSecs;
        }

        // mosaicCount is a ceiling result, so the cast drops no fraction.
        builder.mosaicsPerSB((int) mosaicCount);

        builder.scienceTarget(target);
        final RevisedIntegrationParameters tmpRevisedIntegrationParameters = builder.build();

        Log.logger(SchedBlockWorker.class).
                fine("No of required SB execs : " + noOfSBExecs +
                        " On-source time per SB : " + tmpRevisedIntegrationParameters.getScienceIntegrationTime() +
                        " Total on-source time actually required : " + actualOnSourceTimeInSecs +
                        " Total time initially requested : " + totalRequiredOnSourceTimePerPointingInSecs +
                        " No Of Mosaics per SB : " + mosaicCount +
                        " Initial time per pointing : " + totalRequiredOnSourceTimePerPointingInSecs / numberOfPointings +
                        " Recalculated time per pointing : " + (tmpRevisedIntegrationParameters.getSubScanDuration().getContentInUnits(Time.UNIT_S) * mosaicCount * noOfSBExecs) +
                        " Subscan duration : " + tmpRevisedIntegrationParameters.getSubScanDuration() +
                        " No of Pointings : " + numberOfPointings +
                        " target : " + tmpRevisedIntegrationParameters.getScienceTarget().getName()
        );

        // This ratio is 1 or greater, since the total is never trimmed below the request.
        Log.logger(SchedBlockWorker.class).fine("Ratio of requested to required time : " +
                        actualOnSourceTimeInSecs / totalRequiredOnSourceTimePerPointingInSecs
        );

        return tmpRevisedIntegrationParameters;
    }

}
