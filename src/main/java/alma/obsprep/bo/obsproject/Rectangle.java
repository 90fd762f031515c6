package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.Angle;
import alma.valuetypes.SkyCoordinates;

/** A rectangular field of a target: centre, long and short side, position angle. */
public class Rectangle extends BusinessObject {

	private SkyCoordinates centre;
	private Angle longitudeLength;
	private Angle latitudeLength;
	private Angle palong;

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
}
