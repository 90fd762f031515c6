/*
 * Adds to a spectral window band the two ACA correlator settings, the synthesis profile and the
 * frequency-channel profile reproduction flag, both with plain accessors.
 */
package alma.obsprep.bo.schedblock.data;

import alma.obsprep.bo.annotations.ACASpectralWindowI;
import alma.obsprep.bo.schedblock.SpectralWindowBand;

/**
 * The data of a spectral window of the ACA correlator: how it synthesises the channel profile of
 * the baseline correlator.
 */
public class ACASpectralWindowData extends SpectralWindowBand implements ACASpectralWindowI {

    /**
     * The named synthProf values; the setter stores any string without checking it against these.
     */
    public static final String SYNTHPROF_NOSYNTH = "NOSYNTH";
    public static final String SYNTHPROF_ACACORR = "ACACORR";
    public static final String SYNTHPROF_ACA_CDP = "ACA_CDP";

    /**
     * New windows default to ACACORR, with reproduction switched on.
     */
    private String synthProf = SYNTHPROF_ACACORR;
    private boolean frqChProfReproduction = true;

    /**
     * Runs initAsNew, which the bare constructor does not.
     */
    public static ACASpectralWindowData createACASpectralWindow() {
        ACASpectralWindowData window = new ACASpectralWindowData();
        window.initAsNew();
        return window;
    }

    public String getSynthProf() {
        return synthProf;
    }

    public void setSynthProf(String synthProf) {
        this.synthProf = synthProf;
    }

    public boolean getFrqChProfReproduction() {
        return frqChProfReproduction;
    }

    public void setFrqChProfReproduction(boolean frqChProfReproduction) {
        this.frqChProfReproduction = frqChProfReproduction;
    }
}
