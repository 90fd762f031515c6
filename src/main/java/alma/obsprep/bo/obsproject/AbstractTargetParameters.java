package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.observatorycharacteristics.capabilities.AlmaCapabilities;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.Velocity;

/** A source of a goal: its name, position and velocity. */
public abstract class AbstractTargetParameters extends BusinessObject {

	/**
	 * A non-sidereal target starts with no object chosen.
	 */
	public static final String SOLARSYSTEMOBJECT_UNSPECIFIED = "Unspecified";
	public static final String SOLARSYSTEMOBJECT_EPHEMERIS = "Ephemeris";
	public static final String SOLARSYSTEMOBJECT_SUN = "Sun";
	/** The objects a non-sidereal target may be; an ephemeris stands for any other. */
	public static final String[] SOLARSYSTEMOBJECTS = { SOLARSYSTEMOBJECT_UNSPECIFIED, "Mercury", "Venus", "Moon",
			"Mars", "Jupiter", "Saturn", "Uranus", "Neptune", "Pluto", SOLARSYSTEMOBJECT_SUN, "Ganymede", "Europa",
			"Callisto", "Io", "Titan", "Ceres", "Pallas", "Juno", "Vesta", SOLARSYSTEMOBJECT_EPHEMERIS };

	private String sourceName;
	private boolean nonSiderealMotion;
	/**
	 * Field initializers run at construction, before initAsNew, so every instance starts as
	 * Unspecified.
	 */
	private String solarSystemObject = SOLARSYSTEMOBJECT_UNSPECIFIED;
	/**
	 * Empty rather than null means there is no ephemeris.
	 */
	private String sourceEphemeris = "";
	private SkyCoordinates sourceCoordinates;
	private Velocity sourceVelocity;

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// Empty, not null, for a new target; getName returns this same value.
		sourceName = "";
		sourceCoordinates = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		sourceVelocity = Velocity.createVelocity();
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	@Override
	public String getName() {
		// The source name is the object's name, so renaming the source renames the object.
		return sourceName;
	}

	public SkyCoordinates getSourceCoordinates() {
		return sourceCoordinates;
	}

	public void setSourceCoordinates(SkyCoordinates c) {
		this.sourceCoordinates = c;
	}

	public Velocity getSourceVelocity() {
		return sourceVelocity;
	}

	public void setSourceVelocity(Velocity v) {
		this.sourceVelocity = v;
	}

	/** The goal holding these parameters (a calibrator through its calibration setup), or null. */
	public ScienceGoal getScienceGoal() {
		BusinessObject p = getParent();
		// Walks up past parents that are not goals, such as a calibrator's calibration setup, and
		// stops at the root.
		while (p != null && !(p instanceof ScienceGoal)) {
			p = p.getParent();
		}
		// Null when no goal lies above; a null p casts to null.
		return (ScienceGoal) p;
	}

	public boolean getNonSiderealMotion() {
		return nonSiderealMotion;
	}

	public void setNonSiderealMotion(boolean nonSiderealMotion) {
		this.nonSiderealMotion = nonSiderealMotion;
	}

	public String getSolarSystemObject() {
		return solarSystemObject;
	}

	public void setSolarSystemObject(String solarSystemObject) {
		this.solarSystemObject = solarSystemObject;
	}

	/** The ephemeris (HORIZONS text) of a non-sidereal target, or "". */
	public String getSourceEphemeris() {
		return sourceEphemeris;
	}

	public void setSourceEphemeris(String sourceEphemeris) {
		this.sourceEphemeris = sourceEphemeris;
	}

	/** Whether the source never rises high enough at the observatory to be observed. */
	public boolean isMaxElevationNeverVisible() {
		// Only the coordinates are passed; velocity and solar-system object play no part.
		return AlmaCapabilities.getInstance().isNeverVisible(sourceCoordinates);
	}
}
