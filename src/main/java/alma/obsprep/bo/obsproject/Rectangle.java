package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.obsprep.bo.enumerations.Antenna;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;
import alma.valuetypes.UserAngle;

/** A rectangular field of a target: centre, long and short side, position angle. */
public class Rectangle extends BusinessObject {

	private SkyCoordinates centre;
	private Angle longitudeLength;
	private Angle latitudeLength;
	private Angle palong;
	private UserAngle spacing;

	public static Rectangle createRectangle() {
		Rectangle r = new Rectangle();
		r.initAsNew();
		return r;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		centre = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
		longitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		latitudeLength = Angle.createAngle(0.0, Angle.UNIT_ARCSEC);
		palong = Angle.createAngle(0.0, Angle.UNIT_DEG);
	}

	public SkyCoordinates getCentre() {
		return centre;
	}

	public Angle getLongitudeLength() {
		return longitudeLength;
	}

	public void setLongitudeLength(Angle a) {
		this.longitudeLength = a;
	}

	public Angle getLatitudeLength() {
		return latitudeLength;
	}

	public void setLatitudeLength(Angle a) {
		this.latitudeLength = a;
	}

	public Angle getPalong() {
		return palong;
	}

	public void setPalong(Angle a) {
		this.palong = a;
	}

	/** The spacing of the pointings that cover the rectangle; Nyquist sampling by default. */
	public UserAngle getSpacing() {
		if (spacing == null) {
			spacing = UserAngle.createUserAngle(1 / Math.sqrt(3) / Antenna.BEAMSIZE_FACTOR,
					UserAngle.USERUNIT_FRACTION_OF_MAIN_BEAM);
		}
		return spacing;
	}

	public void setSpacing(UserAngle spacing) {
		this.spacing = spacing;
	}
}
