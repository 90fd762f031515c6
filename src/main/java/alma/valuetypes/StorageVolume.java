/*
 * Holds an amount of data with a unit. It can be scaled by an integer or divided by a time to give
 * a rate, and DataRate.getStorageVolume is the inverse of that division.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** An amount of data. */
public class StorageVolume extends AbstractDoubleWithUnit<StorageVolume> {
    public static final String UNIT_KB = "kB";
    public static final String UNIT_MB = "MB";
    public static final String UNIT_GB = "GB";
    public static final String UNIT_TB = "TB";

    public static StorageVolume createStorageVolume() {
        StorageVolume v = new StorageVolume();
        v.initAsNew();
        return v;
    }

    public static StorageVolume createStorageVolume(double content, String unit) {
        StorageVolume v = createStorageVolume();
        v.setContentAndUnit(content, unit);
        return v;
    }

    public StorageVolume times(int factor) {
        return multiply(factor);
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(StorageVolume.class);
    }

    /** The rate at which this volume is taken in the time. */
    public DataRate divide(Time time) {
        // Works in MB over seconds to give MB/s: 120 MB over 60 s gives 2 MB/s. A zero time gives
        // an infinite or NaN rate.
        return DataRate.createDataRate(getContentInUnits(UNIT_MB) / time.getSecs(), DataRate.UNIT_MB_S);
    }
}
