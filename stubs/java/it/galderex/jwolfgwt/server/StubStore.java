// Stand-in for the server of the maker's non-public jwolfgwt library: what an application's
// StubData puts into the stand-in server's in-memory store.
package it.galderex.jwolfgwt.server;

import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public interface StubStore {

	/**
	 * A user who logs in with the given password (the store keeps its MD5 digest), the user's UI
	 * profiles by profilation id and the user's menu tree.
	 */
	void addUser(User user, String password, Map<String, UiProfile> uiProfiles, List<MenuItem> menu);

	/** A record of its entity class; an entity whose id is unset (null or 0) gets the next id. */
	void add(Serializable entity);

	/** The content served for a file or image field whose value is this name. */
	void addFile(String name, byte[] content);
}
