/*
 * Gives an editor the keyword/value list of an ExpertParameters document. publish sends the whole
 * list to the table field, and update handles the add and remove actions by changing that list in
 * place and publishing it again.
 */
package alma.obsprep.ot.models.misc;

import alma.obsprep.bo.obsproject.ExpertParameters;
import alma.obsprep.guiutil.mvc.Editor;
import alma.obsprep.guiutil.mvc.FieldID;
import alma.obsprep.guiutil.mvc.Model;
import alma.obsprep.ot.editors.misc.ExpertParametersEditor;
import alma.valuetypes.KeywordValue;

import java.util.List;

/**
 * Model of a goal's expert parameters: a list of keyword/value pairs.
 */
public class ExpertParametersModel extends Model {

	public ExpertParametersModel(ExpertParameters expertParameters) {
		super(expertParameters);
	}

	public List<KeywordValue> getKeywordValuePairs() {
		ExpertParameters ep = (ExpertParameters) getDocument();
		// Null when the model has no document, and update then returns at once.
		return ep == null ? null : ep.getKeywordValue();
	}

	@Override
	public void publish() {
		publish(ExpertParametersEditor.KEYWORDVALUE_TABLE_FID, getKeywordValuePairs());
	}

	/**
	 * Adds an empty pair, or removes the pair at the row given.
	 */
	@Override
	public Object update(Editor editor, FieldID fid, Object value) {
		List<KeywordValue> pairs = getKeywordValuePairs();
		if (pairs == null) {
			return value;
		}
		if (fid.equals(ExpertParametersEditor.ADD_FID)) {
			KeywordValue kv = KeywordValue.createKeywordValue();
			kv.setKeyword("");
			kv.setValue("");
			pairs.add(kv);
			publish();
		} else if (fid.equals(ExpertParametersEditor.REMOVE_FID) && value instanceof Integer) {
			int row = (Integer) value;
			// A row outside the list, such as 3 in a list of 3, changes nothing and is not
			// published.
			if (row >= 0 && row < pairs.size()) {
				pairs.remove(row);
				publish();
			}
		}
		return value;
	}
}
