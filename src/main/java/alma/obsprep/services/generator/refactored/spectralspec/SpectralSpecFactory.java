/*
 * Each call builds a fresh spectral spec from the generation context given to the constructor.
 * Whether that context's array is the 12-m array decides the correlator configuration, the
 * dump-time source and the cast to the baseline configuration. The receiver band comes from the
 * sky frequency, not the rest frequency. SBGeneratorTemplate makes one factory per science target
 * and then stores the returned spec on the target and in the SB.
 */
package alma.obsprep.services.generator.refactored.spectralspec;

import alma.obsprep.bo.enumerations.CorrelatorType;
import alma.obsprep.bo.obsproject.SpectralSetupParameters;
import alma.obsprep.bo.schedblock.AbstractBaseBandConfig;
import alma.obsprep.bo.schedblock.BLCorrelatorConfiguration;
import alma.obsprep.bo.schedblock.ReceiverBand;
import alma.obsprep.bo.schedblock.SpectralSpec;
import alma.obsprep.services.experts.CorrelatorExpert;
import alma.obsprep.services.generator.WizardSBGenerationException;
import alma.obsprep.services.generator.refactored.ObsType;
import alma.obsprep.services.generator.refactored.RequestedArray;
import alma.obsprep.services.generator.refactored.sbbuilder.SBGenerationContext;
import alma.valuetypes.Frequency;
import alma.valuetypes.Time;
import alma.valuetypes.Velocity;

/**
 * Makes the spectral spec of a target of a generated SB: the correlator of its array (the
 * baseline correlator for the 12-m array, the ACA correlator otherwise), tuned to the goal's
 * representative frequency as the source's velocity shifts it, in one baseband with one window.
 */
public class SpectralSpecFactory {
    private final SBGenerationContext sbContext;

    public SpectralSpecFactory(SBGenerationContext sbContext) {
        this.sbContext = sbContext;
    }

    public SpectralSpec getSpectralSpec(SpectralSetupParameters ssp, Velocity velocity, ObsType intent) {
        final boolean isTwelveM = RequestedArray.TWELVE_M.equals(sbContext.getArray());
        final SpectralSpec ss = isTwelveM ? SpectralSpec.createSpectralSpecWithBLCorrelatorConfiguration()
                : SpectralSpec.createSpectralSpecWithACACorrelatorConfiguration();
        final Frequency rest = ssp.getRepresentativeFrequency().deepCopy();
        // With no velocity the sky frequency is a copy of the rest frequency. Otherwise it is the
        // velocity's Doppler shift of it, so a shifted line can fall in a different band than its
        // rest frequency.
        final Frequency sky = velocity == null ? rest.deepCopy() : velocity.dopplerShift(rest);
        final ReceiverBand band;
        try {
            band = ReceiverBand.getReceiverBand(sky);
        } catch (IllegalArgumentException e) {
            // A sky frequency that no receiver band covers is rethrown as a
            // WizardSBGenerationException with the same message; that exception is undeclared
            // here, so it is unchecked.
            throw new WizardSBGenerationException(e.getMessage());
        }
        ss.setName(intent + " " + band);
        ss.setRestFrequency(rest);
        ss.getFrequencySetup().setReceiverBand(band.name());

        final CorrelatorType correlatorType = isTwelveM ? CorrelatorType.BL : CorrelatorType.ACA;
        // The chosen correlator's expert gives the dump length in milliseconds, and it is used for
        // the integration duration.
        final Time dump = Time.createTime(CorrelatorExpert.getInstance(correlatorType).calcDumpDurationInmsecs(), Time.UNIT_MS);
        // The copy keeps the integration duration and the baseline dump duration as separate
        // objects, since the original dump object goes to the second setter.
        ss.getCorrelatorConfiguration().setIntegrationDuration(dump.deepCopy());
        // The cast holds because the 12-m branch above created a baseline correlator
        // configuration.
        if (isTwelveM) {
            ((BLCorrelatorConfiguration) ss.getCorrelatorConfiguration()).setDumpDuration(dump);
        }
        // The baseband and its single window are both centred on the sky frequency, each with its
        // own copy.
        final AbstractBaseBandConfig baseBand = (AbstractBaseBandConfig) ss.addNewBaseBand();
        baseBand.setCenterFrequency(sky.deepCopy());
        baseBand.addNewSpectralWindow().setCenterFrequency(sky.deepCopy());
        return ss;
    }
}
