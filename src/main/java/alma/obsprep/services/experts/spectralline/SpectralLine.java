package alma.obsprep.services.experts.spectralline;

import alma.obsprep.bo.schedblock.CorrConfigMode;
import alma.valuetypes.Frequency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

/**
 * <code>SpectralLine</code> encapsulates a line in spectroscopy.
 */
public final class SpectralLine implements Comparable<SpectralLine>, Cloneable {
    public static final String DEFAULT_NAME = "...Enter Name Here...";

    /**
     * The types of line.
     */
    public enum Type {
        UNKNOWN, OFFLINE, ONLINE, CONTINUUM, LINE;

        public static final EnumSet<Type> ALL_TYPES = EnumSet.allOf(Type.class);
        public static final EnumSet<Type> OBSERVED_TYPES = EnumSet.of(CONTINUUM, LINE);
    }

    /**
     * Flags carry additional information about the line.
     */
    public enum Flag {
        PLANET, ISM_HOTCORE, ISM_DIFFUSECLOUD, COMET, ISM_DARK_CLOUD, EXTRAGALACTIC, AGB_PPN_PN, COMMON;

        public static final EnumSet<Flag> ALL_FLAGS = EnumSet.allOf(Flag.class);
    }

    /**
     * A species containing any of these as a substring gets a title made of the transition alone.
     */
    private static Collection<String> badSpecies = new ArrayList<>();
    private static Collection<String> badTransition = new ArrayList<>();

    static {
        badSpecies.add("alpha");
        badSpecies.add("beta");
        badSpecies.add("delta");
        badSpecies.add("epsilon");
        badSpecies.add("gamma");
        badSpecies.add("zeta");
        badSpecies.add("UnidentifiedTransition");
        badSpecies.add("u-line");
        badTransition.add("alpha");

    }

    private Type type = Type.UNKNOWN;

    /**
     * SPLATALOG ID for line
     */
    private Integer lineId = null;

    /**
     * The species of the line
     */
    private String species = "";

    /**
     * The frequency of the line
     */
    private Frequency frequency;

    /**
     * The transition of the line
     */
    private String transition = "";

    /**
     * The description of the line
     */
    private String description = "";

    /**
     * A title; intended to be species and transition.
     */
    private String title = "";

    /**
     * The SijMu^2
     */
    private Double sMu = null;

    /**
     * The provenance.
     */
    private String provenance = "";

    /**
     * The Upper State Energy.
     */
    private Double upperStateEnergy = null;

    /**
     * The Observed Intensity.
     */
    private Double observedIntensity = null;

    /**
     * Link to SPW from schedblock
     */
    private UUID uuid = null;

    /**
     * Link to SPW CorrConfigurationMode enum value
     */
    private CorrConfigMode corrConfigMode = null;

    /**
     * Default constructor.
     */
    public SpectralLine() {
    }

    /**
     * Copy constructor
     * 
     * @param line the SpectralLine
     */
    public SpectralLine(SpectralLine line) {
        // The setters re-run normalization on values that are already normalized. setTitle must
        // come after setSpecies and setTransition, because both recompute the title and would
        // overwrite the copied one.
        setLineId(line.lineId);
        setSpecies(line.species);
        setFrequency(line.frequency);
        setTransition(line.transition);
        setDescription(line.description);
        setSmu(line.sMu);
        setUpperStateEnergy(line.upperStateEnergy);
        setObservedIntensity(line.observedIntensity);
        setType(line.type);
        setFlags(line.flags);
        setTitle(line.title);
        setProvenance(line.provenance);
        setScienceSpectralWindowUUID(line.uuid);
        setCorrConfigMode(line.corrConfigMode);
    }

    /**
     * Runs after every species or transition change and discards any title given to setTitle. For
     * example, species "CO" with transition "J=1-0" gives "CO J=1-0", and an empty transition
     * gives "CO" thanks to the outer trim.
     */
    private void resetTitle() {
        for (String bad : badSpecies) {
            if (species.contains(bad)) {
                title = transition;
                return;
            }
        }
        title = StringUtils.trim(getSpecies().trim() + " " + getTransition());
    }

    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /**
     * Adds a <code>Flag</code>.
     * 
     * @param flag the <code>Flag</code> to be added
     * @see Flag
     */
    public void addFlag(Flag flag) {
        flags.add(flag);
    }

    /**
     * Removes a <code>Flag</code>.
     * 
     * @param flag the <code>Flag</code> to be removed
     * @see Flag
     */
    public void removeFlag(Flag flag) {
        flags.remove(flag);
    }

    /**
     * Sets the flags, replacing existing flags (if any).
     * 
     * @param flags the collection of flags to be set
     * @see Flag
     */
    public void setFlags(Collection<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    /**
     * Returns the flags.
     * 
     * @return the flags (may be empty, never <code>null</code>)
     * @see Flag
     */
    public Collection<Flag> getFlags() {
        // Returns the internal set, so changes made through it change this line's flags, equality
        // and hash.
        return flags;
    }

    public CorrConfigMode getCorrConfigMode() {
        return corrConfigMode;
    }

    public void setCorrConfigMode(CorrConfigMode corrConfigMode) {
        this.corrConfigMode = corrConfigMode;
    }

    public UUID getScienceSpectralWindowUUID() {
        return uuid;
    }

    public void setScienceSpectralWindowUUID(UUID id) {
        this.uuid = id;
    }

    /**
     * @return the id
     */
    public Integer getLineId() {
        return lineId;
    }

    /**
     * @param id the id to set
     */
    public void setLineId(Integer id) {
        this.lineId = id;
    }

    /**
     * @return the title
     */
    public String getTitle() {
        return title;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the frequency of the spectral line.
     * 
     * @return the frequency of the spectral line
     */
    public Frequency getFrequency() {
        return frequency;
    }

    /**
     * Returns the frequency, in GHz, of the spectral line.
     * 
     * @return the frequency of the spectral line
     */
    public double getFrequencyInGHz() {
        if (null == frequency) {
            return Double.NaN; // A NaN is not equal to any other double, even
                               // itself.
        }

        return frequency.getContentInGHz();
    }

    /**
     * Assigns a frequency.
     * 
     * @param frequency the frequency to assign
     */
    public void setFrequency(Frequency frequency) {
        // A null argument leaves the current frequency unchanged.
        if (null != frequency) {
            this.frequency = frequency.deepCopy();
        }
    }

    /**
     * Assigns a frequency, in Hertz.
     * 
     * @param hertz the new frequency, in Hertz
     */
    public void setFrequency(double hertz) {
        // 0 Hz is ignored and keeps the current frequency; setWavelength(0) is what clears it.
        if (0.0 != hertz) {
            frequency = Frequency.createFrequency(hertz, Frequency.UNIT_HZ);
        }
    }

    private static final double SPEED_OF_LIGHT = 299792458.0;

    /**
     * Returns the wavelength.
     * 
     * @return the wavelength in m
     */
    public double getWavelength() {
        // Throws NullPointerException when no frequency is set. For example, 100 GHz gives
        // 299792458 / 1e11, about 0.0030 m.
        return SPEED_OF_LIGHT / getFrequency().getContentInUnits(Frequency.UNIT_HZ);
    }

    /**
     * Sets the wavelength.
     * 
     * @param wavelength the wavelength in m
     */
    public void setWavelength(double wavelength) {
        // Zero clears the frequency instead of dividing by zero. Otherwise 0.003 m, for example,
        // sets about 99.93 GHz.
        if (0.0 == wavelength) {
            frequency = null;
            return;
        }

        setFrequency(SPEED_OF_LIGHT / wavelength);
    }

    /**
     * @return the transition
     */
    public String getTransition() {
        return transition;
    }

    /**
     * Sets the transition, normalizing whitespace, markup and Greek letter names.
     * 
     * @param transition the transition to set
     */
    public void setTransition(String transition) {
        // A null argument throws NullPointerException. Markup is stripped and Greek names become
        // Greek letters before the spacing rules run, and each spacing rule relies on the ones
        // before it. For example, "J = 1 - 0" becomes "J =1-0", "( 1, 2 )" becomes "(1,2)",
        // "N<sub>2</sub>" becomes "N2" and "a,b" becomes "a, b".
        this.transition = transition
                .trim()
                .replaceAll("\\s+", " ")
                .replaceAll("</?(sub|sup|i)>", "")
                .replaceAll("&(Sigma|Omega);*", "$1")
                .replaceAll("Sigma", "\u03a3")
                .replaceAll("Omega", "\u03A9")
                .replaceAll("alpha", "\u03B1")
                .replaceAll("beta", "\u03B2")
                .replaceAll("delta", "\u03B4")
                .replaceAll("epsilon", "\u03B5")
                .replaceAll("gamma", "\u03B3")
                .replaceAll("zeta", "\u03B6")
                .replaceAll("\\(\\s+", "\\(")
                .replaceAll("\\s+(,|\\))", "$1")
                .replaceAll("(?<=[\\d\\)=])\\s+?-\\s+?(?=\\d)", "-")
                .replaceAll("(?<=[=-])\\s+(?=\\d)", "")
                .replaceAll("(?<=\\d),\\s+(\\d)", ",$1")
                .replaceAll(",(?![\\d*\\s])", ", ")
                .replaceAll("(?<=[+-])\\s+(?=[+-])", "");
        resetTitle();
    }

    /**
     * Returns the type of line.
     * 
     * @return the type of line
     * @see Type
     */
    public Type getType() {
        return type;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        // A null argument throws NullPointerException; runs of whitespace collapse to a single
        // space.
        this.description = description.trim().replaceAll("\\s+", " ");
    }

    /**
     * @return the provenance
     */
    public String getProvenance() {
        return provenance;
    }

    /**
     * @param provenance the provenance to set
     */
    public void setProvenance(String provenance) {
        this.provenance = provenance;
    }

    /**
     * @return the species
     */
    public String getSpecies() {
        return species;
    }

    /**
     * @param species the species to set
     */
    public void setSpecies(String species) {
        // A null argument throws NullPointerException. Only Sigma and Omega become Greek letters,
        // so the other Greek names stay spelled out and resetTitle can still find them. A space
        // goes before the character preceding "=n", so "HCNv=1" becomes "HCN v=1". The final
        // collapse removes the doubled space this creates when a space was already there.
        this.species = species
                .trim()
                .replaceAll("\\s+", " ")
                .replaceAll("&(Sigma|Omega);", "$1")
                .replaceAll("Sigma", "\u03A3")
                .replaceAll("Omega", "\u03A9")
                .replaceAll("(\\D{1}=\\d+)", " $1")
                .replaceAll("\\s+", " ");
        resetTitle();
    }

    /**
     * Returns the sMu^2.
     * 
     * @return the sMu^2.
     */
    public Double getSmu() {
        return sMu;
    }

    /**
     * Sets the sMu^2.
     * 
     * @param sMu the sMu^2.
     */
    public void setSmu(Double sMu) {
        this.sMu = sMu;
    }

    /**
     * Returns the observed intensity.
     * 
     * @return the observed intensity.
     */
    public Double getObservedIntensity() {
        return observedIntensity;
    }

    /**
     * Sets the observed intensity.
     * 
     * @param observedIntensity the observed intensity.
     */
    public void setObservedIntensity(Double observedIntensity) {
        this.observedIntensity = observedIntensity;
    }

    /**
     * Returns the upper state energy.
     * 
     * @return the upper state energy.
     */
    public Double getUpperStateEnergy() {
        return upperStateEnergy;
    }

    /**
     * Sets the upper state energy.
     * 
     * @param upperStateEnergy the upper state energy.
     */
    public void setUpperStateEnergy(Double upperStateEnergy) {
        this.upperStateEnergy = upperStateEnergy;
    }

    /**
     * Sets the <code>Type</code> of the line.
     * 
     * @param type the new type of the line.
     * @see Type
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns the string form of this object, made of the title and the frequency.
     * 
     * @return the string form of this object.
     */
    @Override
    public String toString() {
        return "<SpectralLine(" + title + ", " + frequency + ")>";
    }

    /**
     * Two distinct lines are never equal when either one lacks a frequency, even if everything
     * else matches. lineId, the spectral window UUID, corrConfigMode and isLineOutsideOfSPWRange
     * are not compared.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof SpectralLine)) {
            return false;
        }

        SpectralLine spectralLine = (SpectralLine) object;

        // Frequencies only match when both are set
        boolean frequencyEQ = false;
        if ((frequency != null) && (spectralLine.frequency != null)) {
            frequencyEQ = spectralLine.frequency.equals(frequency);
        }

        // Sub objects that can be null
        boolean sMuEQ = false;
        if ((sMu == null) && (spectralLine.sMu == null)) {
            sMuEQ = true;
        } else if ((sMu != null) && (spectralLine.sMu != null)) {
            sMuEQ = spectralLine.sMu.equals(sMu);
        }

        boolean ueEQ = false;
        if ((upperStateEnergy == null) && (spectralLine.upperStateEnergy == null)) {
            ueEQ = true;
        } else if ((upperStateEnergy != null) && (spectralLine.upperStateEnergy != null)) {
            ueEQ = spectralLine.upperStateEnergy.equals(upperStateEnergy);
        }

        boolean oiEQ = false;
        if ((observedIntensity == null) && (spectralLine.observedIntensity == null)) {
            oiEQ = true;
        } else if ((observedIntensity != null) && (spectralLine.observedIntensity != null)) {
            oiEQ = spectralLine.observedIntensity.equals(observedIntensity);
        }

        //
        // Final check
        //
        boolean equals = ((frequencyEQ) && (sMuEQ) && (ueEQ) && (oiEQ)
                && spectralLine.description.equals(description)
                && spectralLine.species.equals(species)
                && spectralLine.title.equals(title)
                && spectralLine.transition.equals(transition)
                && spectralLine.type.equals(type)
                && spectralLine.flags.equals(flags)
                && spectralLine.provenance.equals(provenance));

        return equals;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // Null fields are skipped rather than hashed. This stays consistent with equals, which
        // requires these fields to match in nullness.
        for (Object object : new Object[] {frequency, sMu, upperStateEnergy, observedIntensity}) {
            if (null != object) {
                result = 31 * result + object.hashCode();
            }
        }
        result = 31 * result + species.hashCode();
        result = 31 * result + title.hashCode();
        result = 31 * result + transition.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + flags.hashCode();
        result = 31 * result + type.hashCode();
        return 31 * result + provenance.hashCode();

    }

    @Override
    public int compareTo(SpectralLine spectralLine) {
        // Equal lines compare as 0 before the title ordering is consulted.
        if (equals(spectralLine)) {
            return 0;
        }

        return (SpectralLineComparators.TITLE_COMPARATOR).compare(this, spectralLine);
    }

    private boolean isLineOutsideOfSPWRange = false;

    public void setLineOutsideOfSPWRange(boolean isLineOutsideOfSPWRange) {
        this.isLineOutsideOfSPWRange = isLineOutsideOfSPWRange;
    }

    public boolean isLineOutsideOfSPWRange() {
        return isLineOutsideOfSPWRange;
    }

}
