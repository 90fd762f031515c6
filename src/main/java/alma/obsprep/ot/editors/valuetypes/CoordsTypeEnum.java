/*
 * Maps the two coordinate types between the SkyCoordinates type constants used by the business
 * object and the labels shown in the UI. Lookups by business-object string throw
 * IllegalArgumentException when nothing matches.
 */
package alma.obsprep.ot.editors.valuetypes;

import alma.obsprep.ot.models.sciencegoals.UISelectableEnumerationInterface;
import alma.valuetypes.SkyCoordinates;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum CoordsTypeEnum implements UISelectableEnumerationInterface {
	Relative (SkyCoordinates.TYPE_RELATIVE, "Relative"),
	Absolute (SkyCoordinates.TYPE_ABSOLUTE, "Absolute");
	
	private String boLabel;
	private String UILabel;
	
	private CoordsTypeEnum (String boLabel, String uiLabel) {
		this.boLabel = boLabel;
		this.UILabel = uiLabel;
	}

	@Override
	public String getBOMapping() {
		return boLabel;
	}
	
	public static String[] getBOLabels() {
		// This uses toString, which for this enum is the constant name, so the result is
		// {"Relative", "Absolute"} and not the boLabel values.
		List<String> list = Arrays.stream(CoordsTypeEnum.values()).map (cte -> cte.toString()).collect (Collectors.toList());
		return list.toArray (new String[list.size()]);
	}

	public static CoordsTypeEnum getEnumOf (String boLabel) {
		for (CoordsTypeEnum cte : CoordsTypeEnum.values()) {
			// A null boLabel throws NullPointerException here, whereas valueOfBOMapping compares
			// the other way round and throws IllegalArgumentException for null.
			if (boLabel.equals (cte.boLabel))
				return cte;
		}
		
		throw new IllegalArgumentException (boLabel + " is an unknown enum");
	}

	@Override
	public String getUILabel() {
		return this.UILabel;
	}

	public static CoordsTypeEnum valueOfBOMapping (String boMapping) {
		for (CoordsTypeEnum coordsTypeEnum : CoordsTypeEnum.values()) {
			if (coordsTypeEnum.getBOMapping().equals (boMapping)) {
				return coordsTypeEnum;
			}
		}
		throw new IllegalArgumentException ("No enum with the boMapping " + boMapping + " found");

	}
	
}
