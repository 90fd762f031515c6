/*
 * Checks a calibration setup in two independent passes, both reporting against the validated
 * object into the same problem list. When the setup is user-defined, it flags each static or
 * dynamic calibrator whose declination is never visible, and warns when a required calibrator role
 * has no calibrator at all. Afterwards, whatever the setup type, it requires a specific phase
 * calibrator when passive phasing is enabled in a VLBI-related project. The only class state is
 * the static table of required roles, which nothing changes after the static block fills it.
 */
package alma.obsprep.ot.valdef.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.hla.runtime.obsprep.util.UnknownEntityException;
import alma.obsprep.bo.obsproject.CalibrationSetupParameters;
import alma.obsprep.bo.obsproject.CalibrationTargetParameters;
import alma.obsprep.bo.obsproject.QuerySource;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproposal.ObsProposal;
import alma.obsprep.ot.valdef.AbstractValidator;
import alma.obsprep.ot.valdef.ProblemListModel;
import alma.obsprep.problems.DefaultProblem;
import alma.obsprep.services.experts.VLBIExpert;
import alma.obsprep.services.generator.refactored.ObsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import lombok.NonNull;

/**
 * <p/>
 * Validates BusinessObject of type CalibrationSetupParameters
 */
public class CalibrationSetupParametersValidator extends AbstractValidator {

    /**
     * Minimum number of calibrators needed for each intended-use role. Every minimum is 1, so a
     * single calibrator with that use, static or dynamic, satisfies the role. The polarization
     * entry is only enforced for full-polarisation spectral setups.
     */
    private static final Map<String, Integer> MANDATORY_CALIBRATORS;

    static {
        MANDATORY_CALIBRATORS = new HashMap<String, Integer>();
        MANDATORY_CALIBRATORS.put(CalibrationTargetParameters.INTENDEDUSE_BANDPASS, 1);
        MANDATORY_CALIBRATORS.put(CalibrationTargetParameters.INTENDEDUSE_PHASE, 1);
        MANDATORY_CALIBRATORS.put(CalibrationTargetParameters.INTENDEDUSE_AMPLITUDE, 1);
        MANDATORY_CALIBRATORS.put(CalibrationTargetParameters.INTENDEDUSE_POLARIZATION, 1);
    }

    public CalibrationSetupParametersValidator() {
        // Declares the validator thread safe to the base class; the only shared state it reads is
        // the static role table, which is filled once at class initialisation.
        setValidatorThreadSafe(true);
    }

    @Override
    protected void localValidate(@NonNull BusinessObject bo, @NonNull ProblemListModel plm) {
        final CalibrationSetupParameters calibrationSetupParameters = (CalibrationSetupParameters) bo;

        // The mandatory-role and visibility checks apply only to user-defined calibration, while
        // the passive-phasing check below runs for every setup.
        if (calibrationSetupParameters.isUserDefinedCalibration()) {
            validateUserDefinedCalibration(bo, plm, calibrationSetupParameters);
        }

        validationVLBIPassivePhasingConfiguration(bo, plm, calibrationSetupParameters);
    }

    /**
     * Verify if we have defined our target correctly.
     */
    public void validateUserDefinedCalibration(@NonNull BusinessObject bo, @NonNull ProblemListModel plm, @NonNull CalibrationSetupParameters calibrationSetupParameters) {
        // Intended uses of static and dynamic calibrators go into one list with duplicates kept,
        // so the frequency count below covers both kinds together.
        final Collection<String> foundCalibrators = new ArrayList<String>();
        final CalibrationTargetParameters[] cParams = calibrationSetupParameters.getCalibrationTargetParameters();
        for (CalibrationTargetParameters cParam : cParams) {
            foundCalibrators.add(cParam.getIntendedUse());
            // Each never-visible calibrator adds its own error, so two such static calibrators
            // give two errors.
            if (cParam.isMaxElevationNeverVisible()) {
                final String maxElevationNeverVisibleDetails = "Static calibrator for " + cParam.getIntendedUse() + " has a target declination that is never visible";
                final String resolutionDetails = "Select the Calibration Setup node in the Science Goal and choose another target";
                plm.add(DefaultProblem.createError(maxElevationNeverVisibleDetails, resolutionDetails, bo));
            }
        }
        final QuerySource[] sourceParams = calibrationSetupParameters.getQuerySource();
        for (QuerySource sourceParam : sourceParams) {
            foundCalibrators.add(sourceParam.getIntendedUse());
            if (sourceParam.isMaxElevationNeverVisible()) {
                final String maxElevationNeverVisibleDetails = "Dynamic calibrator  for " + sourceParam.getIntendedUse() + " has a target declination that is never visible";
                final String resolutionDetails = "Select the Calibration Setup node in the Science Goal and choose another target";
                plm.add(DefaultProblem.createError(maxElevationNeverVisibleDetails, resolutionDetails, bo));
            }
        }

        boolean isFullPolarisation = false;
        // Without a parent science goal, full polarisation stays false and the polarization role
        // is skipped below.
        final ScienceGoal scienceGoal = (ScienceGoal) calibrationSetupParameters.getParent();
        if (scienceGoal != null) {
            isFullPolarisation = scienceGoal.getSpectralSetupParameters().isFullPolarisation();
        }

        for (Map.Entry<String, Integer> madatoryEntry : MANDATORY_CALIBRATORS.entrySet()) {
            final String k = madatoryEntry.getKey();
            if (k.equals(CalibrationTargetParameters.INTENDEDUSE_POLARIZATION) && !isFullPolarisation) {
                continue;
            }
            // Example: if the found uses are bandpass, phase and phase, the amplitude role counts
            // 0, which is below its minimum of 1, so one warning is added for amplitude. It is a
            // warning rather than an error because removing system-defined calibrators is allowed
            // when justified.
            final int freq = Collections.frequency(foundCalibrators, k);
            final Integer minimumRequired = madatoryEntry.getValue();
            if (minimumRequired > freq) {
                final String detailss = "No " + k + " calibrator will be observed";
                final String resolutionDetailss = "Removal of system-defined calibrators must be justified.";
                plm.add(DefaultProblem.createWarning(detailss, resolutionDetailss, bo));
            }
        }
    }

    /**
     * Verify if a science goal with passive-phasing is selected and make sure that we have a "specified" phase calibrator.
     *
     * @param bo                          business object being validated
     * @param plm                         problem list model to be populated
     * @param calibrationSetupParameters calibration setup parameters
     */
    public void validationVLBIPassivePhasingConfiguration(@NonNull BusinessObject bo, @NonNull ProblemListModel plm, @NonNull CalibrationSetupParameters calibrationSetupParameters) {
        final ScienceGoal scienceGoal = (ScienceGoal) calibrationSetupParameters.getParent();
        boolean isVLBIRelated = false;
        try {
            // If the project cannot be resolved, the failure is only logged and the project is
            // treated as not VLBI related, so the passive-phasing requirement is skipped.
            isVLBIRelated = ObsProposal.isVLBIRelated();
        } catch (UnknownEntityException e) {
            Log.logger(CalibrationSetupParametersValidator.class).warning("Unable to determine if the project is VLBI related");
        }
        //not VLBI related or passive phasing disabled nothing to worry about.
        if (!isVLBIRelated || !VLBIExpert.isPassivePhasingEnabled(scienceGoal)) {
            return;
        }

        // Only static calibration target parameters are searched, so a dynamic query source with
        // phase use does not satisfy this check. One target with the PHASE observation type is
        // enough.
        boolean foundSpecificPhaseCalibrator = Arrays.asList(calibrationSetupParameters.getCalibrationTargetParameters()).stream().
                anyMatch(cal -> cal.getObsType().equals(ObsType.PHASE));

        if (!foundSpecificPhaseCalibrator) {
            final String detailss = "A specific phase calibrator is required for passive phasing";
            final String resolutionDetailss = "Change the phase calibrator to a specific source using the user-defined calibration interface.";
            plm.add(DefaultProblem.createError(detailss, resolutionDetailss, bo));
        }
    }
}
