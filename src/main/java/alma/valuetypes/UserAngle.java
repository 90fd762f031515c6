package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserAngleT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.bo.enumerations.Antenna;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserAngleUnitMap;
import alma.valuetypes.data.UserAngleData;

import java.util.Arrays;

/**
 * A class representing an angle. A angle is a quantity that has a contentand a unit.
 * For example, '34 degrees' where 34 is the content and 'degrees' is the unit.
 * For UserAngle, unlike Angle, the unit can be set to non-Model angle units
 * other than arcsec
 */
public class UserAngle extends UserAngleData implements UserUnitValueUnitPair<Angle> {
    /**
     * The below fields support the UserUnit feature.
     */
    public static String[] units_AngularResolutionAngle = new String[] {USERUNIT_MAS, USERUNIT_ARCSEC};
    public static String[] units_SmallAngle = new String[] {USERUNIT_FRACTION_OF_MAIN_BEAM, USERUNIT_ARCSEC};

    /**
     * Model units ordered smallest to largest; getOrderedKnownModelUnits returns this same array,
     * so callers that modify it change the order seen by every UserAngle.
     */
    private static String[] sortedModelUnits = new String[] { UNIT_MAS, UNIT_ARCSEC, UNIT_ARCMIN, UNIT_DEG, UNIT_RAD };
    /**
     * Unlike the model list, this one also holds USERUNIT_H, an angle unit that is not a model
     * unit.
     */
    protected static String[] knownUserUnitList = new String[] { USERUNIT_MAS, USERUNIT_ARCSEC,
            USERUNIT_ARCMIN, USERUNIT_DEG, USERUNIT_H, USERUNIT_RAD }; // Ordered from smallest to largest unit

    private UserUnitHelper uuhelper;

    /**
     * acceptNonModelUnits must run before the helper is built, so the unit map already allows
     * user-only units when UserUnitHelper reads it.
     */
    public UserAngle(UserAngleT xmlData) {
        super(xmlData);
        unitMap().acceptNonModelUnits();
        uuhelper = new UserUnitHelper(this);
    }

    @Override
    protected synchronized void initAsNew() {
        super.initAsNew();
        // New objects start with the user unit equal to the model default unit, so getUserUnit is
        // never unset after initAsNew.
        setUserUnit(defaultUnit());
    }
    
    /** 
     * Factory method to create a UserAngle object given an Angle object.
     * The model Angle is retrieved in arcsec.
     * 
     * @param angle The angle as an Angle object.
     * @return the UserAngle
     */
    public static UserAngle createUserAngle(Angle angle) {
    	// Content is read in arcsec and handed over with arcsec, so the new UserAngle keeps the
    	// value whatever unit the source Angle held.
    	return createUserAngle(angle.getContentInUnits(Angle.UNIT_ARCSEC),
    					   	   Angle.UNIT_ARCSEC);
    }
    /** 
     * Factory method to create a UserAngle object given a angle content 
     * and unit.  
     * The default 12-m antenna type is used and no observing frequency is set.
     * If a default 12-m antenna type is not required, use the method with 
     * an antenna parameter specified.
     * 
     * @param content The content of the angle
     * @param unit The unit that is used
     * @return the UserAngle
     */
    public static UserAngle createUserAngle(double content,
    										final String unit) {
    	return createUserAngle(content,
    						   unit,
    						   null,
    						   Antenna.ANTENNA_12M);
    }
    /** 
     * Factory method to create a UserAngle object given a angle content, 
     * unit and observing Frequency.  
     * The default antenna type (12m) is used.
     * 
     * @param content The content of the angle
     * @param unit The unit that is used
     * @param frequency The Observing Frequency
     * @return the UserAngle
     */
    public static UserAngle createUserAngle(double content,
    										final String unit,
    										final Frequency frequency) {
    	return createUserAngle(content,
    						   unit,
    						   frequency,
    						   Antenna.ANTENNA_12M);
    }
    /** 
     * Factory method to create a UserAngle object given a angle content, 
     * unit and observing Frequency.  
     * 
     * @param content The content of the angle
     * @param unit The unit that is used
     * @param frequency The Observing Frequency
     * @param antenna the type of antenna.
     * @return the UserAngle
     */
    public static UserAngle createUserAngle(double content,
											final String unit,
											final Frequency frequency,
											final Antenna antenna) {
    	// Frequency and antenna go on before the unit and content, because the unit map uses both
    	// to convert user units such as fraction of main beam.
    	UserAngle userAngle = createUserAngle();
        userAngle.setObservingFrequency(frequency);
        userAngle.setAntenna(antenna);
    	userAngle.setUserUnit(unit);
        // Content is stored through the helper, so a user unit is converted into a model unit
        // before it is held.
        userAngle.updateContentAndUnit(content, unit);
    	return userAngle;
    }
    /**
     * Factory method to create a UserAngle object given a pair of content and unit.
     *
     * @param pair as the content and unit
     * @return UserAngle object
     */
	public static UserAngle createUserAngle(ValueUnitPair pair) {
		UserAngle userAngle = createUserAngle();
		userAngle.setUserContentAndUserUnit(pair);
		return userAngle;
	}
	public static UserAngle arcAngle(Length sourceLength, Length targetLength) {
		return createUserAngle(Angle.arcAngle(sourceLength, targetLength));
	}

    /** 
     * Method to query if a unit is a valid model support unit.
     * The input should be just an angle unit option.
     * 
     * @param unit The name of the unit as a string.
     * @return true is the unit is valid, false otherwise.
     */
    public static boolean isModelSupportUnit(final String unit) {
        // Checks against the model unit list, so user-only units such as hours return false here.
        for (String validUnit: getKnownUnitList()) {
            if (validUnit.equals(unit)) {
                return true;
            }
        }
        return false;
    }

    /** 
     * Gets all of the model angle units, ordered from the smallest unit
     * to the largest:
     * 
     * <pre>
     * 
     * units in mas 
     * units as arcsec
     * units in arcmin
     * units in deg
     * units in rad
     * </pre>
     * 
     * @return The model units of this angle as an array of Strings.
     */
    public static String[] getOrderedKnownModelUnits() {
        return sortedModelUnits;
    }
    @Override
    public String[] getKnownModelUnits() {
        return sortedModelUnits;
    }
    @Override
    public String[] getKnownUserUnits() {
        return knownUserUnitList;
    }

    /**
     * Defaults to the 12 m antenna; setAntenna also pushes the value into the unit map so
     * conversions follow it.
     */
    private Antenna antenna = Antenna.ANTENNA_12M;
    public synchronized Antenna getAntenna() {
		return antenna;
	}
	public synchronized void setAntenna(Antenna antenna) {
		this.antenna = antenna;
		this.unitMap().setAntenna(antenna);
	}
	private Frequency observingFrequency;
	public synchronized Frequency getObservingFrequency() {
		// Creates an empty Frequency on first read, so this getter never returns null;
		// gettrueObservingFrequency returns the raw field, which may be null.
		if (observingFrequency == null) {
			observingFrequency = Frequency.createFrequency();
		}
		return observingFrequency;
	}
	public synchronized Frequency gettrueObservingFrequency() {
		return observingFrequency;
	}
	public synchronized void setObservingFrequency(Frequency observingFrequency) {
		this.observingFrequency = observingFrequency;
        FrequencyDependentUnitMap unitMapInstance = unitMap();
        // The first frequency is handed to the unit map as is; after that the map's existing
        // object is updated in place and the map is rebuilt, so the map keeps its own instance.
        if (unitMapInstance.gettrueObservingFrequency() == null) {
			unitMapInstance.setObservingFrequency(observingFrequency);
		} else {
			unitMapInstance.gettrueObservingFrequency().setContentAndUnit(observingFrequency);
	        unitMapInstance.updateUnitMap();
		}
	}
	private UserAngleUnitMap unitMap;
	@Override
    public synchronized UserAngleUnitMap unitMap() {
		// Created lazily because the constructor calls unitMap before subclass fields are set.
		if (unitMap == null) {
			unitMap = new UserAngleUnitMap(this);
		}
		return unitMap;
	}
	/**
	 * Show Angle in Friendly unit
	 */
	@Override
	public String getFriendlyUnit() {
		return uuhelper.getFriendlyUnit();
	}



    private Speed speed;
    /**
     * Converts this angle to a Speed with units of km/s.
     * @return Speed object
     */
    public synchronized Speed asSpeed() {
        String newUnit = Speed.UNIT_KM_S;
        // Conversion goes through the helper and unit map, so the result depends on the current
        // observing frequency.
        double content = getContentInUnits(newUnit);
        // One Speed is reused and overwritten on each call; a caller holding an earlier result
        // will see it change.
        if (speed == null) {
            speed = Speed.createSpeed();
        }
        speed.setContentAndUnit(content, newUnit);
        return speed;
    }

    @Override
    public synchronized UserAngle deepCopy() {
        return super.deepCopy();
    }
    
    @Override
    protected synchronized void initAttribsAndPartsFrom(IBusinessObject source, Copier copier)
    		throws CopyException {
    	super.initAttribsAndPartsFrom(source, copier);
    	UserAngle usource = (UserAngle) source; 
    	// The raw list is copied only when the source has one, so a null list stays null instead
    	// of becoming a default list.
    	String[] sourceUnitList = usource.gettrueUserUnitList();
    	if (sourceUnitList != null) {
	    	setUserUnitList(Arrays.copyOf(sourceUnitList, sourceUnitList.length));
    	}
    	if (usource.observingFrequency != null) {
    		// Updates are paused while the copied frequency is set, so the map is not rebuilt part
    		// way through the copy.
    		unitMap().suspendUnitMapUpdater();
	        setObservingFrequency(usource.getObservingFrequency().deepCopy());
	        unitMap().resumeUnitMapUpdater();
    	} else {
    		// A null source frequency clears it here as well, so a copy never keeps this object's
    		// earlier frequency.
    		setObservingFrequency(null);
    	}
	}

    @Override
    public double getContentInUnits(String unit) {
    	return uuhelper.getContentInUnits(unit);
    }
    @Override
    public void setUserContent(double content) {
    	uuhelper.setUserContent(content);
    }
    @Override
    public void setUserContent(double content, String unit) {
    	uuhelper.setUserContent(content, unit);
    }
    protected void updateContentAndUnit(double content, String unit) {
    	uuhelper.updateContentAndUnit(content, unit);
    }
    public void setUserContentAndUserUnit(double content, String unit) {
    	uuhelper.setUserContentAndUserUnit(content, unit);
    }
    public void setUserContentAndUserUnit(ValueUnitPair pair) {
    	uuhelper.setUserContentAndUserUnit(pair);
    }
    @Override
    public double getUserContent() {
    	return uuhelper.getUserContent();
    }
    @Override
    public String gettrueUserUnit() {
    	return uuhelper.gettrueUserUnit();
    }
    public String[] gettrueUserUnitList() {
    	return uuhelper.gettrueUserUnitList();
    }
	@Override
	public String[] getUserUnitList() {
		return uuhelper.getUserUnitList();
	}
	@Override
	public void setUserUnitList(String[] unitList) {
		uuhelper.setUserUnitList(unitList);
	}
	@Override
	public void convertToUserUnit(String newUserUnit) {
    	uuhelper.convertToUserUnit(newUserUnit);
	}
	@Override
	public boolean isModelUnit(String unit) {
		return uuhelper.isModelUnit(unit);
	}
	@Override
	public void dependeeChanged() {
		// This can run before the constructor has built the helper, for example during super
		// construction, so a null helper is skipped.
		if (this.uuhelper != null) {
			this.uuhelper.dependeeChanged();
		}
	}
	@Override
	public void unitMapUpdated() {
		uuhelper.unitMapUpdated();
	}
	@Override
	public boolean inModelUnit() {
		return isModelUnit(getUserUnit());
	}

	@Override
	public synchronized void setUserUnit(String uu) throws IllegalArgumentException {
		super.setUserUnit(uu);
	}

	public Angle getAngle(String unit) {
		// Only model units are accepted, because Angle holds no user-only units.
		if (!isModelSupportUnit(unit)) {
			throw new IllegalArgumentException(unit+" is not a known model unit");
		}
		return Angle.createAngle(getContentInUnits(unit), unit);
	}
}
