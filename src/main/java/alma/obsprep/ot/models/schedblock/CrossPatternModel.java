package alma.obsprep.ot.models.schedblock;

import alma.obsprep.guiutil.mvc.Model;

/**
 * Sub model of FieldPatternModel for a cross pattern; no pattern of this model is a cross, so it
 * only holds the document FieldPatternModel hands it.
 */
public class CrossPatternModel extends Model {

	/**
	 * No update or publish of its own; the pattern goes only to Model.
	 */
	public CrossPatternModel(Object crossPattern) {
		super(crossPattern);
	}
}
