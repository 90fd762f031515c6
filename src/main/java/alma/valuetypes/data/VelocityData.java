/*
 * Holds a velocity as a center speed, a reference system and a Doppler calculation type, all
 * stored in a VelocityT binding bean. The speed is kept in the bean as a separate number and unit
 * and is rebuilt on each read. The two strings are stored as given and interned when read.
 * createVelocity wraps a fresh bean and initialises the object as new.
 */
package alma.valuetypes.data;

import alma.entity.xmlbinding.valuetypes.VelocityT;
import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.valuetypes.Speed;
import alma.valuetypes.Velocity;

/**
 * The data of a Velocity, held in its binding bean. The reference system and the Doppler type
 * are answered as the constants below, so that they compare with ==.
 */
public abstract class VelocityData extends BusinessObject {

	public static final String DOPPLERCALCTYPE_RADIO = "RADIO";
	public static final String DOPPLERCALCTYPE_OPTICAL = "OPTICAL";
	public static final String DOPPLERCALCTYPE_RELATIVISTIC = "RELATIVISTIC";

	public static final String REFERENCESYSTEM_LSRK = "lsrk";
	public static final String REFERENCESYSTEM_LSR = "lsr";
	public static final String REFERENCESYSTEM_BAR = "bar";
	public static final String REFERENCESYSTEM_HEL = "hel";
	public static final String REFERENCESYSTEM_TOPO = "topo";

	private VelocityT xmlData;

	protected VelocityData(VelocityT xmlData) {
		this.xmlData = xmlData;
	}

	public static Velocity createVelocity() {
		Velocity v = new Velocity(new VelocityT());
		((VelocityData) v).initAsNew();
		return v;
	}

	/**
	 * A new Speed is built on each call, so changing it leaves the velocity as it was; a change is
	 * only stored through setCenterVelocity.
	 */
	public Speed getCenterVelocity() {
		return Speed.createSpeed(xmlData.getCenterVelocity(), xmlData.getCenterVelocityUnit());
	}

	public void setCenterVelocity(Speed speed) {
		xmlData.setCenterVelocity(speed.getContent());
		xmlData.setCenterVelocityUnit(speed.getUnit());
	}

	public String getReferenceSystem() {
		// Interning makes a value read from XML the same object as the matching literal constant,
		// so a stored "lsrk" == REFERENCESYSTEM_LSRK; null is passed through.
		return xmlData.getReferenceSystem() == null ? null : xmlData.getReferenceSystem().intern();
	}

	public void setReferenceSystem(String referenceSystem) {
		xmlData.setReferenceSystem(referenceSystem);
	}

	public String getDopplerCalcType() {
		return xmlData.getDopplerCalcType() == null ? null : xmlData.getDopplerCalcType().intern();
	}

	public void setDopplerCalcType(String dopplerCalcType) {
		xmlData.setDopplerCalcType(dopplerCalcType);
	}

	/** Brings values stored in an older form up to date; see Velocity. */
	public void updateLocalReference() {
	}

	@Override
	protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
		super.initAttribsAndPartsFrom(source, copier);
		xmlData = (VelocityT) copier.copyBean(((VelocityData) source).xmlData, (VelocityData) source, this);
	}
}
