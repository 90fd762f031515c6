package alma.obsprep.ot.models.schedblock;

import alma.obsprep.guiutil.mvc.Model;

/**
 * Sub model of FieldPatternModel for a fill pattern; no pattern of this model is a fill pattern,
 * so it only holds the document FieldPatternModel hands it.
 */
public class FillPatternModel extends Model {

	/**
	 * No update or publish of its own; the pattern goes only to Model.
	 */
	public FillPatternModel(Object fillPattern) {
		super(fillPattern);
	}
}
