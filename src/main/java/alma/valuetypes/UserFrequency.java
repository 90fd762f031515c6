package alma.valuetypes;

import alma.entity.xmlbinding.valuetypes.UserFrequencyT;
import alma.hla.runtime.obsprep.bo.Copier;
import alma.hla.runtime.obsprep.bo.CopyException;
import alma.hla.runtime.obsprep.bo.IBusinessObject;
import alma.hla.runtime.obsprep.bo.ValueUnitPair;
import alma.obsprep.util.FrequencyDependentUnitMap;
import alma.obsprep.util.UserFrequencyUnitMap;
import alma.valuetypes.data.UserFrequencyData;

import java.util.Arrays;

/**
 * A class representing a frequency. A frequency is a quantity that has a content
 * and a unit. For example, '100 Hz' where 100 is the content and 'Hz' is the unit.
 * 
 * The user units allowed: Hz, kHz, MHz, GHz, m/s, km/s
 */
public class UserFrequency extends UserFrequencyData 
							implements UserUnitValueUnitPair<Frequency> {
    /**
     * The below fields support the UserUnit feature.
     */
    private UserUnitHelper uuhelper;
    /**
     * This array dictates the sequence of the groups and order within each group.
     */
    private String[] sortedKnownUserUnitList = new String[] {
            USERUNIT_HZ,
            USERUNIT_KHZ,
            USERUNIT_MHZ,
            USERUNIT_GHZ,
            USERUNIT_M_S,
            USERUNIT_KM_S
    };

    /**
     * acceptNonModelUnits runs before the helper is built, so speed units such as km/s are allowed
     * in the unit map from the start.
     */
    public UserFrequency(UserFrequencyT xmlData) {
        super(xmlData);
        unitMap().acceptNonModelUnits();
        uuhelper = new UserUnitHelper(this);
    }

    @Override
    protected synchronized void initAsNew() {
        super.initAsNew();
        // New objects start with the user unit equal to the default model unit.
        setUserUnit(defaultUnit());
    }

    /**
     * Factory method to create a UserFrequency object given a frequency content 
     * and unit.
     * 
     * @param content The content of the Frequency
     * @param unit The unit that is used.
     * @return UserFrequency object
     */
    public static UserFrequency createUserFrequency(final double content,
				    				      		final String unit) {
	    	UserFrequency userFrequency = createUserFrequency();
	    	// Content and unit are set directly with no user-unit conversion; the user unit stays
	    	// as initAsNew left it.
	    	userFrequency.setContent(content);
	        userFrequency.setUnit(unit);
	        return userFrequency;
    }
    /**
     * Factory method to create a UserFrequency object from a Frequency object.
     * 
     * @param frequency the Frequency object
     * @return UserFrequency object
     */
    public static UserFrequency createUserFrequency(final Frequency frequency) {
    	// Copies the raw content and unit, so the value is kept in the source's own unit.
    	return createUserFrequency(frequency.getContent(),
    			 			 	 frequency.getUnit());
    }
    /** 
     * Factory method to create a UserFrequency object given a frequency content.  The unit is set to GHz.
     * 
     * @param content
     * @return UserFrequency object
     */
    public static UserFrequency createUserFrequencyGHZ(final double content) {
    	UserFrequency userFrequency = createUserFrequency();
    	userFrequency.setContent(content);
    	userFrequency.setUnit(Frequency.UNIT_GHZ);
    	return userFrequency;
    }
    /**
     * Factory method to create a UserFrequency object given a frequency content.  The unit is set to MHz.
     * 
     * @param content
     * @return UserFrequency object
     */
    public static UserFrequency createUserFrequencyMHZ(final double content) {
    	UserFrequency userFrequency = createUserFrequency();
    	userFrequency.setContent(content);
    	userFrequency.setUnit(Frequency.UNIT_MHZ);
    	return userFrequency;
    }
    /** 
     * Method to query if a unit is a valid model support unit.
     * The input should be just a frequency unit option.
     * 
     * @param unit The name of the unit as a string.
     * @return true is the unit is valid, false otherwise.
     */
    public static boolean isModelSupportUnit(String unit) {
        // Checks only the model unit list; velocity user units such as m/s return false.
        for (String validUnit: getKnownUnitList()) {
            if (validUnit.equals(unit)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String[] getKnownModelUnits() {
        // Model units come from the inherited knownUnitList; the user list below also holds speed
        // units.
        return knownUnitList;
    }
    @Override
    public String[] getKnownUserUnits() {
        return sortedKnownUserUnitList;
    }
    

    private Frequency observingFrequency;
    /** 
     * @return the observing frequency, created empty if not yet set
     */
    public synchronized Frequency getObservingFrequency(){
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
        // object is updated in place and the map is rebuilt.
        if (unitMapInstance.gettrueObservingFrequency() == null) {
			unitMapInstance.setObservingFrequency(observingFrequency);
		} else {
			unitMapInstance.gettrueObservingFrequency().setContentAndUnit(observingFrequency);
	        unitMapInstance.updateUnitMap();
		}
    }

	private UserFrequencyUnitMap unitMap;
	@Override
    public synchronized UserFrequencyUnitMap unitMap() {
		// Created lazily because the constructor needs the map before subclass fields are
		// initialized.
		if (unitMap == null) {
			unitMap = new UserFrequencyUnitMap(this);
		}
		return unitMap;
	}
	@Override
	public String getFriendlyUnit() {
		return uuhelper.getFriendlyUnit();
	}



    private Speed speed;
	/**
	 * Converts this Frequency to a Speed with units of km/s.
	 *
	 * @return a Speed object
	 */
	public synchronized Speed asSpeed() {
		String newUnit = Speed.UNIT_KM_S;
		// Conversion to km/s goes through the unit map, so it depends on the observing frequency
		// set on this object.
		double content = getContentInUnits(newUnit);
		// One Speed is reused and overwritten on each call, so earlier returned values change as
		// well.
		if (speed == null) {
			speed = Speed.createSpeed();
		}
		speed.setContentAndUnit(content, newUnit);
		return speed;
	}

    @Override
    public synchronized UserFrequency deepCopy() {
        return super.deepCopy();
    }
    
    @Override
    protected synchronized void initAttribsAndPartsFrom(IBusinessObject source, Copier copier)
    		throws CopyException {
    	super.initAttribsAndPartsFrom(source, copier);
    	UserFrequency usource = (UserFrequency) source; 
    	// The list is copied only when the source has one, so a null list stays null after the
    	// copy.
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
    		setObservingFrequency(null);
    	}
	}

	@Override
	public synchronized void setContentAndUnit(double content, String unit) {
		super.setContentAndUnit(content, unit);
	}
	public synchronized void setContentAndUnit(ValueUnitPair vup) {
		setContentAndUnit(vup.getContent(), vup.getUnit());
	}


	@Override
	public UserFrequency divide(double number) {
		// The cast holds only if the parent divide returns an object of this same class.
		return (UserFrequency) super.divide(number);
	}

    @Override
    public synchronized double getContentInUnits(String unit) {
    	return uuhelper.getContentInUnits(unit);
    }
    @Override
    public synchronized void setUserContent(double content) {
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
		if (this.uuhelper != null) {
			this.uuhelper.dependeeChanged();
		}
	}
	@Override
	public void unitMapUpdated() {
		// Can be called before the constructor sets the helper, so a null helper is skipped.
		if (uuhelper != null) {
			uuhelper.unitMapUpdated();
		}
	}
	@Override
	public boolean inModelUnit() {
		return isModelUnit(getUserUnit());
	}
}
