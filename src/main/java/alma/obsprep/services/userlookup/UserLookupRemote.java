package alma.obsprep.services.userlookup;

import alma.obsprep.bo.obsproposal.Investigator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the observatory's user directory: finds the registered users matching a text.
 */
public class UserLookupRemote {

	private String url;

	/** The address of the user directory. */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * The users whose id, name or email contains the text, as investigators that may belong to
	 * the executive(s) of their registration.
	 */
	public List<Investigator> findUsers(String text) throws IOException {
		List<Investigator> found = new ArrayList<Investigator>();
		try {
			// Each user is an array of at least five fields: id, name, email, organisation,
			// executive. Fewer fields make the indexing throw.
			for (String[] user : UserDirectoryServer.search(text)) {
				Investigator i = Investigator.createInvestigator();
				i.setUserId(user[0]);
				i.setFullName(user[1]);
				i.setEMail(user[2]);
				i.setOrganisation(user[3]);
				// The allowed and the associated executive both come from the same fifth field.
				i.setAllowedExec(user[4]);
				i.setAssociatedExec(user[4]);
				i.setVerfiedUser(true);
				found.add(i);
			}
		} catch (IOException e) {
			// Keeps the cause and adds the directory address to the message.
			throw new IOException("The user directory at " + url + " did not answer: " + e.getMessage(), e);
		}
		return found;
	}
}
