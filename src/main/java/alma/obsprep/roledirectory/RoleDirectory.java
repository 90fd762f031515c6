package alma.obsprep.roledirectory;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

/**
 * Answers which operations the roles of the signed-in user allow. The operations granted are
 * named, comma separated, in the user property ot.operations.
 */
public class RoleDirectory {

	private final Set<OTOperation> granted = EnumSet.noneOf(OTOperation.class);

	/**
	 * Null grants nothing.
	 */
	public RoleDirectory(String operations) {
		if (operations != null) {
			// Blanks around names are trimmed and empty entries skipped, so "CHANGE_PI,
			// ,STORE_AS_NON_PI" grants both.
			for (String op : operations.split(",")) {
				if (!op.trim().isEmpty()) {
					// An unknown name throws IllegalArgumentException from valueOf.
					granted.add(OTOperation.valueOf(op.trim()));
				}
			}
		}
	}

	public boolean canExecute(OTOperation operation) throws IOException {
		return granted.contains(operation);
	}
}
