package alma.obsprep.bo.obsproject;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.valuetypes.KeywordValue;

import java.util.ArrayList;
import java.util.List;

/** Keyword/value parameters of a goal for the observatory's experts. */
public class ExpertParameters extends BusinessObject {

	/**
	 * Starts empty and is never replaced in this class, so getKeywordValue always returns the same
	 * list.
	 */
	private List<KeywordValue> keywordValue = new ArrayList<>();

	/**
	 * Creates through initAsNew so the object starts as a new business object; the bare
	 * constructor skips that.
	 */
	public static ExpertParameters createExpertParameters() {
		ExpertParameters e = new ExpertParameters();
		e.initAsNew();
		return e;
	}

	/** The pairs themselves, so that edits of the list change these parameters. */
	public List<KeywordValue> getKeywordValue() {
		return keywordValue;
	}

	@Override
	public String getName() {
		return "Expert Parameters";
	}
}
