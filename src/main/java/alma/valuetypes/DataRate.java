/*
 * Holds a data rate with a unit and turns it into the amount of data taken over a duration;
 * StorageVolume.divide is the inverse.
 */
package alma.valuetypes;

import alma.hla.runtime.obsprep.bo.AbstractDoubleWithUnit;
import alma.hla.runtime.obsprep.util.UnitMap;
import alma.obsprep.util.UnitMapConfigurator;

/** A data rate. */
public class DataRate extends AbstractDoubleWithUnit<DataRate> {
    public static final String UNIT_KB_S = "kB/s";
    public static final String UNIT_MB_S = "MB/s";
    public static final String UNIT_GB_S = "GB/s";

    public static DataRate createDataRate() {
        DataRate v = new DataRate();
        v.initAsNew();
        return v;
    }

    public static DataRate createDataRate(double content, String unit) {
        DataRate v = createDataRate();
        v.setContentAndUnit(content, unit);
        return v;
    }

    @Override
    public UnitMap unitMap() {
        return UnitMapConfigurator.getUnitMap(DataRate.class);
    }

    /** The data taken at this rate over the time. */
    public StorageVolume getStorageVolume(Time time) {
        // Works in MB/s times seconds, so the result is in MB: 2 MB/s over 1 min (60 s) gives 120
        // MB.
        return StorageVolume.createStorageVolume(getContentInUnits(UNIT_MB_S) * time.getSecs(), StorageVolume.UNIT_MB);
    }
}
