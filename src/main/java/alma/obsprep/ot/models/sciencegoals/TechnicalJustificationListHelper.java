/*
 * The helper indexes a science goal's technical justifications by their justification key, so an
 * editor can fetch, create, update or remove the one for its key. The constructor fills the map
 * once, and afterwards it is changed only through this helper's methods. Looking up a missing key
 * creates a justification with empty text, adds it to the goal and maps it. The key getter and
 * setter and the goal's add and remove methods are called by reflection, and reflection failures
 * are logged and otherwise ignored.
 */
package alma.obsprep.ot.models.sciencegoals;

import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.bo.obsproject.ScienceGoal;
import alma.obsprep.bo.obsproject.TechnicalJustification;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

class TechnicalJustificationListHelper {

	/**
	 * Maps each justification key to its justification. If two justifications share a key, the one
	 * read last replaces the earlier one.
	 */
	HashMap<String, TechnicalJustification> editorDetails = new HashMap<String, TechnicalJustification>();


	TechnicalJustificationListHelper(ScienceGoal sg) {
		// if there is precisely one technical justification, then it MUST be the sensitivity tj
		if (sg.getTechnicalJustificationCount() == 1) {
			Log.logger(this).info("Old Style Technical Justification - extracting info");
			TechnicalJustification oldTechnicalJustification = sg.getTechnicalJustification(0);
			// A single justification without a key is given the sensitivity key, which changes the
			// goal's document itself.
			if (oldTechnicalJustification.getJustificationKey() == null) {
				oldTechnicalJustification.setJustificationKey("ED_SENSITIVITY");
			}
		}
		try {
			Method getJustificationKey = TechnicalJustification.class.getMethod("getJustificationKey");

			// for each TechnicalJustification
			// get the getJustificationKey()
			// use it to populate editorDetails
			TechnicalJustification[] fromSG = sg.getTechnicalJustification();
			// A null array leaves the map empty.
			if (null != fromSG && fromSG instanceof TechnicalJustification[]) {
				for (TechnicalJustification j : (TechnicalJustification[]) fromSG) {
					String editorName = (String) getJustificationKey.invoke(j);
					editorDetails.put(editorName, j);
				}
			}

		} catch (NoSuchMethodException ex) {
			Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
		} catch (InvocationTargetException ex) {
			Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
		} catch (IllegalAccessException ex) {
			Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
		}
	}

	public void removeTechnicalJustification(ScienceGoal sg, String which) {
		// An unknown key does nothing. The map entry is dropped after removal.
		TechnicalJustification tj = editorDetails.get(which);

		if (tj != null) {
			try {
				Method tjRemover = ScienceGoal.class.getMethod("removeTechnicalJustification",
						TechnicalJustification.class);
				// If the call fails, the entry stays in the map, because it is removed only after
				// a successful invoke.
				tjRemover.invoke(sg, tj);
				editorDetails.remove(which);
			} catch (NoSuchMethodException ex) {
				Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
			} catch (InvocationTargetException ex) {
				Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
			} catch (IllegalAccessException ex) {
				Log.logger(this).warning("Old APDM - Descriptions will not work correctly in the TJ Node");
			}
		}
	}

	/**
	 * A missing key creates the justification first. If reflection fails, the text is set on a
	 * detached object that is neither in the goal nor in the map.
	 */
	public void updateTechnicalJustification(ScienceGoal sg, String which, String value) {
		TechnicalJustification tj = getTechnicalJustification(sg, which);
		tj.setJustificationText(value);
	}

	public TechnicalJustification getTechnicalJustification(ScienceGoal sg, String which) {
		if (editorDetails.keySet().contains(which)) {
			return editorDetails.get(which);
		} else {

			try {
				Method tjAdder = ScienceGoal.class.getMethod("addTechnicalJustification", TechnicalJustification.class);
				Method tjKeySetter = TechnicalJustification.class.getMethod("setJustificationKey",
						new Class[] { String.class });
				// The key is set before the justification is added to the goal, and it is mapped
				// only after adding succeeds, so a failure leaves the map unchanged.
				TechnicalJustification tj = TechnicalJustification.createTechnicalJustification();
				tjKeySetter.invoke(tj, which);
				tj.setJustificationText("");
				tjAdder.invoke(sg, tj);
				editorDetails.put(which, tj);
				return tj;
			} catch (NoSuchMethodException ex) {
				// A missing method is logged at info level, and the two invoke failures are
				// silent.
				Log.logger(this).info("Old APDM - Descriptions will not work correctly in the TJ Node");
			} catch (InvocationTargetException ex) {
			} catch (IllegalAccessException ex) {
			}
			// This fallback is not stored anywhere, so each failing call returns a new,
			// unconnected justification.
			return TechnicalJustification.createTechnicalJustification();
		}
	}
}
