// Stand-in for the maker's non-public jwolf library: a user group (profile), in a tree of groups.
package it.galderex.jwolf.authorization;

import it.galderex.jwolf.model.IdentifiableEntity;

import java.util.ArrayList;
import java.util.List;

public class Group implements IdentifiableEntity<String> {
	private static final long serialVersionUID = 1L;

	private String id;
	private String description;
	private Group parent;
	private List<Group> children = new ArrayList<Group>();

	public Group() {
	}

	public Group(String id, String description) {
		this.id = id;
		this.description = description;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Group getParent() {
		return parent;
	}

	public void setParent(Group parent) {
		this.parent = parent;
	}

	public List<Group> getChildren() {
		return children;
	}

	/** Groups are equal when their ids are. */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Group))
			return false;
		String otherId = ((Group) obj).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return id;
	}
}
