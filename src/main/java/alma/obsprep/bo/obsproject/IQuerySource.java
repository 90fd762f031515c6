package alma.obsprep.bo.obsproject;

import alma.valuetypes.Angle;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.SkyCoordinates;

/**
 * The search criteria of a calibrator query, common to the project's and the scheduling block's
 * query sources.
 */
public interface IQuerySource {

    SkyCoordinates getQueryCenter();

    void setQueryCenter(SkyCoordinates queryCenter);

    Angle getSearchRadius();

    void setSearchRadius(Angle searchRadius);

    Frequency getMinFrequency();

    void setMinFrequency(Frequency minFrequency);

    Frequency getMaxFrequency();

    void setMaxFrequency(Frequency maxFrequency);

    Flux getMinFlux();

    void setMinFlux(Flux minFlux);

    Flux getMaxFlux();

    void setMaxFlux(Flux maxFlux);

    /**
     * Every criterion but this count is a value type that carries its own unit.
     */
    int getMaxSources();

    void setMaxSources(int maxSources);
}
