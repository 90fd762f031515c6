/*
 * Creates the intermediate target for one calibration intent as an anonymous
 * StandardCalIntermediateTarget whose integration time comes from CalObsProperties for the
 * intent's calibration type.
 */
package alma.obsprep.services.generator.refactored.intermediatetarget;

import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.obsproject.TargetWithIntent;
import alma.obsprep.services.calibration.CalObsProperties;
import alma.obsprep.services.generator.ToBeSupportedException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGeneratorTemplate;
import alma.valuetypes.Time;

import java.util.EnumSet;

/**
 * Makes the standard calibrator intermediate target of each calibration intent; its default
 * integration time is that of the calibration (CalObsProperties).
 */
public class CalibratorIntermediateTargets {

    public static AbstractIntermediateTarget create(TargetWithIntent tpwi, SpectralSetupParameters ssp,
            RequestedArray array, ObservingGroupManager observingGroupManager,
            EnumSet<SBGeneratorTemplate.SBGenerationSchema> schema, int observingGroupIndex, SBGenerationContext sbContext) {
        final ObsType intent = tpwi.getIntent();
        // Intents without a calibration type are rejected up front, because the integration time
        // lookup below is keyed by that type.
        if (intent.getCalType() == null) {
            throw new IllegalArgumentException("Not a calibration intent: " + intent);
        }
        return new StandardCalIntermediateTarget(tpwi, ssp, array, intent, observingGroupManager, schema,
                observingGroupIndex, sbContext) {

            @Override
            public Time determineIntegrationTimes(boolean isNotPureTDM, SpectralSetupParameters ssp, RequestedArray array) {
                // The arguments are ignored. The result depends only on the calibration type,
                // taken from the intent captured when create was called.
                return CalObsProperties.getInstance().getIntegrationTime(intent.getCalType());
            }

            @Override
            protected void determineAdditionalTargetsRequiredForSpectralScans(TargetWithIntent fieldSourceMaker,
                    SpectralSetupParameters targetParameterMaker, RequestedArray rectAbberation) {
                // Any attempt to add the extra targets of a spectral scan for a calibrator stops
                // generation with ToBeSupportedException.
                throw new ToBeSupportedException("Calibrators of spectral scans");
            }
        };
    }
}
