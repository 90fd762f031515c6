package alma.obsprep.services.generator.refactored;

import alma.entity.xmlbinding.obsproject.types.ControlBlockTArrayRequestedType;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.bo.enumerations.Array;
import alma.obsprep.bo.enumerations.ArrayRequested;

import java.util.EnumSet;

import lombok.NonNull;

/**
 * Enum for interplay between users requesting an array (e.g. "ACA array") and the antenna that's going to be observing that
 * (e.g. "Antenna12m"). This way information can be tracked around a little easier.
 */
public enum RequestedArray {
    /**
     * The Antenna and Array of ACA match SEVEN_M, so looking up by Array cannot tell the two
     * apart.
     */
    ACA (ControlBlockTArrayRequestedType.ACA, Antenna.ANTENNA_7M, Array.ARRAY_7M, ArrayRequested.ACA),
    TP (ControlBlockTArrayRequestedType.TP_ARRAY, Antenna.ANTENNA_12M, Array.ARRAY_TP, ArrayRequested.TP_ARRAY),
    TWELVE_M (ControlBlockTArrayRequestedType.TWELVE_M, Antenna.ANTENNA_12M, Array.ARRAY_12M, ArrayRequested.TWELVE_M),
    SEVEN_M (ControlBlockTArrayRequestedType.SEVEN_M, Antenna.ANTENNA_7M, Array.ARRAY_7M, ArrayRequested.SEVEN_M);


    // The type of the array, as used in the control block data
    private final ControlBlockTArrayRequestedType controlBlockType;

    // The antenna used by this array
    private final Antenna antenna;

    // The array configuration as used by the SchedBlock
    private final Array array;

    // The array configuration as used by the OUS
    private ArrayRequested controlBlockArray;

    RequestedArray(final ControlBlockTArrayRequestedType type, final Antenna antenna, final Array array,
            final ArrayRequested controlBlockArray) {
        this.controlBlockType = type;
        this.antenna = antenna;
        this.array = array;
        this.controlBlockArray = controlBlockArray;
    }

    public String getType() {
        return this.controlBlockType.toString();
    }

    public Antenna getAntenna() {
        return this.antenna;
    }

    public Array getArray() {
        return this.array;
    }

    public ArrayRequested getControlBlockArray() {
        return this.controlBlockArray;
    }

    public boolean isInterferometeric() {
        // Round-trips through valueOf, which yields this constant, so only TP counts as
        // non-interferometric.
        return EnumSet.of(ACA, TWELVE_M, SEVEN_M).contains(valueOf(this.controlBlockType));
    }

    /**
     * Return a RequestedArray object based on the given ControlBlockTArrayRequestedType.
     */
    public static RequestedArray valueOf(final ControlBlockTArrayRequestedType arrayRequestedType) {
        if (arrayRequestedType == null) {
            throw new NullPointerException("arrayRequestedType specified is null");
        }

        // The first constant whose control block type matches wins.
        for (RequestedArray ra : values()) {
            if (ra.controlBlockType.equals(arrayRequestedType)) {
                return ra;
            }
        }

        throw new IllegalArgumentException("Unknown array type " + arrayRequestedType + " found ");
    }


    /**
     * Return a RequestedArray object based on the given Array.
     */
    public static RequestedArray valueOf(@NonNull final Array arrayRequestedType) {
        if (arrayRequestedType == null) {
            throw new NullPointerException("arrayRequestedType is marked non-null but is null");
        }

        // Maps by the Array's name; an unrecognized name makes the library valueOf throw before
        // the loop runs.
        final ControlBlockTArrayRequestedType controlBlockTArrayRequestedType = ControlBlockTArrayRequestedType.valueOf(arrayRequestedType.name);
        for (RequestedArray ra : values()) {
            if (ra.controlBlockType.equals(controlBlockTArrayRequestedType)) {
                return ra;
            }
        }

        throw new IllegalArgumentException("Unknown array type " + arrayRequestedType + " found ");
    }
}
