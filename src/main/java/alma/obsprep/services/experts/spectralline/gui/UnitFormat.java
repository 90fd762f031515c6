/*
 * Formats numbers with a unit chosen from the value itself. Each instance holds DecimalFormat
 * patterns keyed by a magnitude. format and formatToCharacterIterator pick the largest magnitude
 * not above the value, divide the value by it and hand the quotient to that pattern. Units must be
 * added before any formatting call, since an empty set throws IllegalStateException. The static
 * factories build ready-made scales for file sizes, length, frequency, flux density, energy,
 * velocity, proper motion, temperature, uv limits and angles, and parsing is not supported.
 */
package alma.obsprep.services.experts.spectralline.gui;

import java.text.AttributedCharacterIterator;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.SortedSet;
import java.util.TreeSet;

public class UnitFormat extends Format {
    /**
     * Kept sorted by ascending magnitude through UnitOfMagnitude.compareTo, so the order of add
     * calls does not matter; a later unit with an equal magnitude is not added, and the first
     * pattern stays.
     */
    private SortedSet<UnitOfMagnitude> units = new TreeSet<>();


    /**
     * The pattern is compiled with new DecimalFormat, which uses the default locale's symbols and
     * throws IllegalArgumentException on a malformed pattern; text after the number part, such as
     * " KB", becomes the suffix.
     */
    public void addUnitOfMagnitude(double magnitude, String string) {
        addUnitOfMagnitude(magnitude, new DecimalFormat(string));
    }

    public void addUnitOfMagnitude(double magnitude, DecimalFormat format) {
        units.add(new UnitOfMagnitude(magnitude, format));
    }

    @Override
    public StringBuffer format(Object o, StringBuffer stringBuffer, FieldPosition fieldPosition) {
        // The cast throws ClassCastException for anything that is not a Number. Example with
        // fileSizes(): 509952 is at least 1024 but below 1048576, so KB is chosen, adjust gives
        // 509952 / 1024 = 498.0 and the pattern prints "498 KB".
        Number number = (Number) o;
        UnitOfMagnitude uom = bestUnitForObject(number);
        number = uom.adjust(number);
        return uom.getFormat().format(number, stringBuffer, fieldPosition);
    }

    @Override
    public AttributedCharacterIterator formatToCharacterIterator(Object o) {
        Number number = (Number) o;
        UnitOfMagnitude uom = bestUnitForObject(number);
        number = uom.adjust(number);
        return uom.getFormat().formatToCharacterIterator(number);
    }

    @Override
    public Object parseObject(String s, ParsePosition parsePosition) {
        // Parsing through the inherited Format.parseObject(String) also ends here and throws.
        throw new UnsupportedOperationException();
    }

    /**
     * Walks the ascending set and keeps the last unit whose magnitude is at most the value,
     * stopping at the first larger one. Values below the smallest magnitude, including zero,
     * negatives and NaN (whose comparisons are all false), fall back to the first unit, so -5000
     * with fileSizes() prints "-5000 bytes".
     */
    private UnitOfMagnitude bestUnitForObject(Number number) {
        if (number == null) throw new NullPointerException();
        if (units.isEmpty()) throw new IllegalStateException();

        double value = number.doubleValue();
        UnitOfMagnitude best = units.first();
        for (UnitOfMagnitude uom : units) {
            if (value >= uom.getMagnitude()) best = uom;
            else break; 
        }

        return best;
    }

    /**
     * Binary scale where each step is 1024 times the last; bytes show no decimals, and larger
     * units show at most one, rounded by DecimalFormat's default HALF_EVEN mode.
     */
    public static UnitFormat fileSizes() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1d,             "###0 bytes");
        unitFormat.addUnitOfMagnitude(1024d,          "###0.# KB");
        unitFormat.addUnitOfMagnitude(1024d*1024d,    "###0.# MB");
        unitFormat.addUnitOfMagnitude(1024d*1024d*1024d, "###0.# GB");

        return unitFormat;
    }

    /**
     * Metres are the base unit; 0.000315 is below 1e-3, so micrometres are used and 0.000315 /
     * 1e-6 prints as "315 µm".
     */
    public static UnitFormat length() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e-6d, "###0.# \u00b5m");
        unitFormat.addUnitOfMagnitude(1e-3d, "###0.# mm");
        unitFormat.addUnitOfMagnitude(1d, "###0.# m");
        unitFormat.addUnitOfMagnitude(1000d, "###0.# km");

        return unitFormat;
    }

    /**
     * Hz is the base unit. The MHz and GHz patterns use 0 digits, so they always print six
     * decimals, e.g. 1.5e9 becomes "1.500000 GHz", while the other units drop trailing zeros.
     */
    public static UnitFormat frequency() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e-6d, "###0.###### \u00b5Hz");
        unitFormat.addUnitOfMagnitude(1e-3d, "###0.###### mHz");
        unitFormat.addUnitOfMagnitude(1d, "###0.####### Hz");
        unitFormat.addUnitOfMagnitude(1000d, "###0.###### kHz");
        unitFormat.addUnitOfMagnitude(1000000d, "###0.000000 MHz");
        unitFormat.addUnitOfMagnitude(1000000000d, "###0.000000 GHz");
        unitFormat.addUnitOfMagnitude(1000000000000d, "###0.###### THz");

        return unitFormat;
    }

    /**
     * start is the number part of every pattern, and each unit name is appended after a space, so
     * one argument sets the precision for all seven units.
     */
    public static UnitFormat frequency(String start) {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e-6d, start + " \u00b5Hz");
        unitFormat.addUnitOfMagnitude(1e-3d, start + " mHz");
        unitFormat.addUnitOfMagnitude(1d, start + " Hz");
        unitFormat.addUnitOfMagnitude(1000d, start + " kHz");
        unitFormat.addUnitOfMagnitude(1000000, start + " MHz");
        unitFormat.addUnitOfMagnitude(1000000000, start + " GHz");
        unitFormat.addUnitOfMagnitude(1000000000000d, start + " THz");

        return unitFormat;
    }

    /**
     * Jansky is the base unit, stepping by 1000 from nano to kilo; values from 1000 Jy upward are
     * shown in kJy.
     */
    public static UnitFormat fluxDensity(String start) {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e-9d, start + " nJy");
        unitFormat.addUnitOfMagnitude(1e-6d, start + " \u00b5Jy");
        unitFormat.addUnitOfMagnitude(1e-3d, start + " mJy");
        unitFormat.addUnitOfMagnitude(1d, start + " Jy");
        unitFormat.addUnitOfMagnitude(1e3d, start + " kJy");

        return unitFormat;
    }

    public static UnitFormat fluxDensity() {
        return fluxDensity("###0.###");
    }

    /**
     * Covers the SI prefixes from yocto to yotta in steps of 1000, each with up to three decimals;
     * values of 1e27 J or more print with four or more integer digits of YJ.
     */
    public static UnitFormat energy() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e-24d, "###0.### yJ");
        unitFormat.addUnitOfMagnitude(1e-21d, "###0.### zJ");
        unitFormat.addUnitOfMagnitude(1e-18d, "###0.### aJ");
        unitFormat.addUnitOfMagnitude(1e-15d, "###0.### fJ");
        unitFormat.addUnitOfMagnitude(1e-12d, "###0.### pJ");
        unitFormat.addUnitOfMagnitude(1e-9d, "###0.### nJ");
        unitFormat.addUnitOfMagnitude(1e-6d, "###0.### \u00b5J");
        unitFormat.addUnitOfMagnitude(1e-3d, "###0.### mJ");
        unitFormat.addUnitOfMagnitude(1d, "###0.### J");
        unitFormat.addUnitOfMagnitude(1e3d, "###0.### kJ");
        unitFormat.addUnitOfMagnitude(1e6d, "###0.### MJ");
        unitFormat.addUnitOfMagnitude(1e9d, "###0.### GJ");
        unitFormat.addUnitOfMagnitude(1e12d, "###0.### TJ");
        unitFormat.addUnitOfMagnitude(1e15d, "###0.### PJ");
        unitFormat.addUnitOfMagnitude(1e18d, "###0.### EJ");
        unitFormat.addUnitOfMagnitude(1e21d, "###0.### ZJ");
        unitFormat.addUnitOfMagnitude(1e24d, "###0.### YJ");

        return unitFormat;
    }

    /**
     * Base unit m/s; from 1000 m/s on the value is divided by 1000, so 2500 prints as "2.5 km/s".
     */
    public static UnitFormat velocity() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1d, "###0.### m/s");
        unitFormat.addUnitOfMagnitude(1e3d, "###0.### km/s");

        return unitFormat;
    }

    public static UnitFormat velocity(String start) {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1d, start + " m/s");
        unitFormat.addUnitOfMagnitude(1e3d, start + " km/s");

        return unitFormat;
    }

    /**
     * Input is in milliarcseconds per year; 1e3, 6e4 and 3.6e6 are the mas counts of one
     * arcsecond, arcminute and degree, so 6e4 prints as "1 arcmin/yr".
     */
    public static UnitFormat properMotion() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1.0d,       "###0.### mas/yr");
        unitFormat.addUnitOfMagnitude(1e3d,      "###0.### arcsec/yr");
        unitFormat.addUnitOfMagnitude(6e4d,      "###0.### arcmin/yr");
        unitFormat.addUnitOfMagnitude(3.6e6d,    "###0.### deg/yr");

        return unitFormat;
    }

    /**
     * Kelvin is the top unit, so any value of 1 K or more is printed unscaled in K.
     */
    public static UnitFormat temperature(String start) {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e-24d, start + " yK");
        unitFormat.addUnitOfMagnitude(1e-21d, start + " zK");
        unitFormat.addUnitOfMagnitude(1e-18d, start + " aK");
        unitFormat.addUnitOfMagnitude(1e-15d, start + " fK");
        unitFormat.addUnitOfMagnitude(1e-12d, start + " pK");
        unitFormat.addUnitOfMagnitude(1e-9d, start + " nK");
        unitFormat.addUnitOfMagnitude(1e-6d, start + " \u00b5K");
        unitFormat.addUnitOfMagnitude(1e-3d, start + " mK");
        unitFormat.addUnitOfMagnitude(1e0d, start + " K");

        return unitFormat;
    }

    /**
     * Values from 1 upward are printed unscaled with the kλ suffix, while values in [1e-3, 1) are
     * multiplied by 1000 and shown with λ, so 0.25 prints as "250λ" when start is "###0.#".
     */
    public static UnitFormat uvLimit(String start) {
    	UnitFormat unitFormat = new UnitFormat();
    	unitFormat.addUnitOfMagnitude(1e-3d, start + "\u03BB");
    	unitFormat.addUnitOfMagnitude(1e0d, start + " k\u03BB");
    	
    	return unitFormat;
    }
    
    public static UnitFormat temperature() {
        return temperature("###0.###");
    }

    /**
     * A single unit, so every value is printed unscaled.
     */
    public static UnitFormat debyeSquared() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1e0d, "###0.### D\u00b2");
        return unitFormat;
    }

    /**
     * Input is in degrees. Units are added largest first, but the set re-sorts them. Example: 0.05
     * is at least 1/60 but below 1, so it is divided by 1/60 and printed as "3′".
     */
    public static UnitFormat sexagesimalArc() {
        UnitFormat unitFormat = new UnitFormat();
        unitFormat.addUnitOfMagnitude(1d, "###0.###\u00b0");
        unitFormat.addUnitOfMagnitude(1/60d, "#0.###\u2032");
        unitFormat.addUnitOfMagnitude(1/3600d, "#0.###\u2033");
        unitFormat.addUnitOfMagnitude(1/3600d/1000d, "#0.### mas");
        unitFormat.addUnitOfMagnitude(1/3600d/1000000d, "#0.### \u00b5as");

        return unitFormat;
    }

    /**
     * Pairs a magnitude with the DecimalFormat used for values at or above it; ordering uses the
     * magnitude alone.
     */
    private static class UnitOfMagnitude implements Comparable {
        private DecimalFormat format;
        private double magnitude;

        public UnitOfMagnitude(double magnitude, DecimalFormat format) {
            this.format = format;
            this.magnitude = magnitude;
        }

        public double getMagnitude() {
            return magnitude;
        }

        public DecimalFormat getFormat() {
            return format;
        }

        /**
         * The magnitude is the size of one unit in the base unit, so the value is divided by it; a
         * zero magnitude would give infinity or NaN.
         */
        public Number adjust(Number number) {
            return new Double(number.doubleValue() / magnitude);
        }

        public int compareTo(Object o) {
            UnitOfMagnitude that = (UnitOfMagnitude) o;
            // Returns 0 only for equal magnitudes and 1 otherwise, including when either magnitude
            // is NaN.
            if (this.magnitude < that.magnitude) return -1;
            if (this.magnitude == that.magnitude) return 0;
            else return 1;
        }
    }

    /**
     * Prints sample values. For instance small+medium = 510674 bytes gives "498.7 KB", large = 15
     * × 1048576 gives "15 MB" and huge = 40 × 1024³ gives "40 GB".
     */
    public static void main(String[] args) {
        UnitFormat unitFormat;
        long small = 722l;
        long medium = 509952l;
        long large = 15728640l;
        long xlarge = 314572800l;
        long huge = 42949672960l;

        unitFormat = fileSizes();

        System.out.println(unitFormat.format(new Long(small)));
        System.out.println(unitFormat.format(new Long(medium)));
        System.out.println(unitFormat.format(new Long(small+medium)));
        System.out.println(unitFormat.format(new Long(large)));
        System.out.println(unitFormat.format(new Long(small+medium+large)));
        System.out.println(unitFormat.format(new Long(xlarge)));
        System.out.println(unitFormat.format(new Long(small+medium+large+xlarge)));
        System.out.println(unitFormat.format(new Long(huge)));
        System.out.println(unitFormat.format(new Long(small+medium+large+xlarge+huge)));

        unitFormat = length();

        System.out.println(unitFormat.format(new Double(0.000315)));
        System.out.println(unitFormat.format(new Double(0.867)));
        System.out.println(unitFormat.format(new Double(128)));
        System.out.println(unitFormat.format(new Double(128+0.867)));

        unitFormat = sexagesimalArc();
        System.out.println(unitFormat.format(new Double(300d)));
        System.out.println(unitFormat.format(new Double(3d)));
        System.out.println(unitFormat.format(new Double(0.05)));
        System.out.println(unitFormat.format(new Double(0.0025)));
        // About 1.11e-5 degrees lies between the mas and arcsecond thresholds, so it prints as "40
        // mas".
        System.out.println(unitFormat.format(new Double(0.00001111111111111111111d)));

        unitFormat = properMotion();
        // Each sample equals a threshold exactly, showing that a value equal to a magnitude takes
        // that unit and prints as 1.
        System.out.println(unitFormat.format(new Double(1d)));
        System.out.println(unitFormat.format(new Double(1e3d)));
        System.out.println(unitFormat.format(new Double(6e4d)));
        System.out.println(unitFormat.format(new Double(3.6e6d)));

    }
}
