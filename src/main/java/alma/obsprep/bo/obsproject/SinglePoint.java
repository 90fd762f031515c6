/*
 * Holds the centre of one pointing, which a new point starts with as absolute sky coordinates.
 */
package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.SkyCoordinates;

/** One pointing of a target's field, given as its centre. */
public class SinglePoint extends BusinessObject {

	private SkyCoordinates centre;

	public static SinglePoint createSinglePoint() {
		SinglePoint p = new SinglePoint();
		p.initAsNew();
		return p;
	}

	@Override
	protected void initAsNew() {
		super.initAsNew();
		// The absolute type makes the default centre a sky position, not an offset; setCentre
		// stores any value it is given.
		centre = SkyCoordinates.createSkyCoordinates(SkyCoordinates.TYPE_ABSOLUTE);
	}

	public SkyCoordinates getCentre() {
		return centre;
	}

	public void setCentre(SkyCoordinates centre) {
		this.centre = centre;
	}
}
