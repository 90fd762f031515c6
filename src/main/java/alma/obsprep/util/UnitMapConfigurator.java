/*
 * Builds the model unit map of each value type once per run. Each map gets a default unit and, for
 * each unit, a factor relative to one base unit, which the comments name. MAPS holds the maps by
 * value type class. Both public methods synchronise on the class, so getUnitMap, which builds the
 * maps on first use, never sees a map that is only half filled. A default unit may differ from the
 * base unit of the factors: frequency defaults to GHz, but its factors are to Hz.
 */
package alma.obsprep.util;

import alma.hla.runtime.obsprep.util.UnitMap;
import alma.valuetypes.Angle;
import alma.valuetypes.AngularVelocity;
import alma.valuetypes.DataRate;
import alma.valuetypes.Flux;
import alma.valuetypes.Frequency;
import alma.valuetypes.Length;
import alma.valuetypes.Sensitivity;
import alma.valuetypes.Speed;
import alma.valuetypes.StorageVolume;
import alma.valuetypes.Time;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the unit maps of the model value types: their units, default units and conversion
 * factors. Done once, at start or at the first use of a value type.
 */
public final class UnitMapConfigurator {

    /**
     * Only configureUnitMaps fills this map. A type not built there gives null from getUnitMap.
     */
    private static final Map<Class<?>, UnitMap> MAPS = new HashMap<>();

    private UnitMapConfigurator() {
    }

    public static synchronized void configureUnitMaps() {
        // A non-empty map means the maps are already built, so repeated calls from start-up and
        // from getUnitMap do nothing.
        if (!MAPS.isEmpty()) {
            return;
        }
        // factors to arcsec
        UnitMap angle = map(Angle.class, Angle.UNIT_ARCSEC);
        angle.addModelUnit(Angle.UNIT_MAS, 1e-3);
        angle.addModelUnit(Angle.UNIT_ARCSEC, 1.0);
        angle.addModelUnit(Angle.UNIT_ARCMIN, 60.0);
        angle.addModelUnit(Angle.UNIT_DEG, 3600.0);
        // One radian is 180 × 3600 / π, about 206264.8 arcsec.
        angle.addModelUnit(Angle.UNIT_RAD, 180.0 * 3600.0 / Math.PI);
        // factors to Hz
        UnitMap frequency = map(Frequency.class, Frequency.UNIT_GHZ);
        frequency.addModelUnit(Frequency.UNIT_HZ, 1.0);
        frequency.addModelUnit(Frequency.UNIT_KHZ, 1e3);
        frequency.addModelUnit(Frequency.UNIT_MHZ, 1e6);
        // For example, 1.5 GHz times 1e9 gives 1.5e9 Hz.
        frequency.addModelUnit(Frequency.UNIT_GHZ, 1e9);
        // factors to m/s
        UnitMap speed = map(Speed.class, Speed.UNIT_KM_S);
        speed.addModelUnit(Speed.UNIT_M_S, 1.0);
        speed.addModelUnit(Speed.UNIT_KM_S, 1e3);
        // factors to s
        UnitMap time = map(Time.class, Time.UNIT_S);
        time.addModelUnit(Time.UNIT_MS, 1e-3);
        time.addModelUnit(Time.UNIT_S, 1.0);
        time.addModelUnit(Time.UNIT_MIN, 60.0);
        time.addModelUnit(Time.UNIT_H, 3600.0);
        // factors to MB/s and MB
        UnitMap dataRate = map(DataRate.class, DataRate.UNIT_MB_S);
        dataRate.addModelUnit(DataRate.UNIT_KB_S, 1e-3);
        dataRate.addModelUnit(DataRate.UNIT_MB_S, 1.0);
        dataRate.addModelUnit(DataRate.UNIT_GB_S, 1e3);
        UnitMap volume = map(StorageVolume.class, StorageVolume.UNIT_GB);
        volume.addModelUnit(StorageVolume.UNIT_KB, 1e-3);
        volume.addModelUnit(StorageVolume.UNIT_MB, 1.0);
        volume.addModelUnit(StorageVolume.UNIT_GB, 1e3);
        // Storage steps by 1000, not 1024: 2 TB gives 2e6 MB.
        volume.addModelUnit(StorageVolume.UNIT_TB, 1e6);
        // factors to Jy, smallest unit first
        UnitMap flux = map(Flux.class, Flux.UNIT_MJY);
        flux.addModelUnit(Flux.UNIT_UJY, 1e-6);
        flux.addModelUnit(Flux.UNIT_MJY, 1e-3);
        flux.addModelUnit(Flux.UNIT_JY, 1.0);
        UnitMap sensitivity = map(Sensitivity.class, Sensitivity.UNIT_MJY);
        sensitivity.addModelUnit(Sensitivity.UNIT_UJY, 1e-6);
        sensitivity.addModelUnit(Sensitivity.UNIT_MJY, 1e-3);
        sensitivity.addModelUnit(Sensitivity.UNIT_JY, 1.0);
        // factors to arcsec/s
        UnitMap angularVelocity = map(AngularVelocity.class, AngularVelocity.UNIT_ARCSEC_S);
        angularVelocity.addModelUnit(AngularVelocity.UNIT_ARCSEC_S, 1.0);
        angularVelocity.addModelUnit(AngularVelocity.UNIT_DEG_S, 3600.0);
        // factors to m
        UnitMap length = map(Length.class, Length.UNIT_M);
        length.addModelUnit(Length.UNIT_MM, 1e-3);
        length.addModelUnit(Length.UNIT_M, 1.0);
        length.addModelUnit(Length.UNIT_KM, 1e3);
    }

    /**
     * Registers the empty map at once; the caller adds its units while still holding the same
     * lock.
     */
    private static UnitMap map(Class<?> type, String defaultUnit) {
        UnitMap m = new UnitMap(defaultUnit);
        MAPS.put(type, m);
        return m;
    }

    /** The model unit map of a value type. */
    public static synchronized UnitMap getUnitMap(Class<?> type) {
        // Because the maps are built on first use, callers need not call configureUnitMaps
        // beforehand.
        configureUnitMaps();
        return MAPS.get(type);
    }
}
