// Stand-in for the maker's non-public jwolf library: the logged user.
package it.galderex.jwolf.authorization;

import it.galderex.jwolf.model.IdentifiableEntity;

import java.util.ArrayList;
import java.util.List;

public class User implements IdentifiableEntity<String> {
	private static final long serialVersionUID = 1L;

	private String id;
	private String fullName;
	private List<Group> groups = new ArrayList<Group>();

	public User() {
	}

	public User(String id, String fullName) {
		this.id = id;
		this.fullName = fullName;
	}

	@Override
	public String getId() {
		return id;
	}

	public String getFullName() {
		return fullName;
	}

	public List<Group> getGroups() {
		return groups;
	}
}
