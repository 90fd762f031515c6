// Stands in for the observatory's user directory server that UserLookupRemote asks: it answers
// a search from the users file stubs/userdirectory/users.txt (one user a line, tab separated).
package alma.obsprep.services.userlookup;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserDirectoryServer {

	static final Path USERS_FILE = Paths.get("stubs", "userdirectory", "users.txt");

	/**
	 * The users whose id, name or email contains the text (ignoring case), in file order; each
	 * as {user id, full name, email, organisation, executive}.
	 */
	public static List<String[]> search(String text) throws IOException {
		String needle = text.trim().toLowerCase(Locale.ROOT);
		List<String[]> found = new ArrayList<String[]>();
		for (String line : Files.readAllLines(USERS_FILE, StandardCharsets.UTF_8)) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] user = line.split("\t");
			String key = (user[0] + "\t" + user[1] + "\t" + user[2]).toLowerCase(Locale.ROOT);
			if (key.contains(needle)) {
				found.add(user);
			}
		}
		return found;
	}
}
