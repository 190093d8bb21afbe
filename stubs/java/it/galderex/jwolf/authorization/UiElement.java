// Stand-in for the maker's non-public jwolf library: a profiled UI element as stored on the server.
package it.galderex.jwolf.authorization;

import it.galderex.jwolf.model.IdentifiableEntity;

import java.util.LinkedList;

public class UiElement implements IdentifiableEntity<String> {
	private static final long serialVersionUID = 1L;

	private String id;
	private boolean auditable;
	private UiVisibility notAuthVisibility = UiVisibility.HIDDEN;
	private LinkedList<Group> authorizedGroups = new LinkedList<Group>();

	public UiElement() {
	}

	public UiElement(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isAuditable() {
		return auditable;
	}

	public void setAuditable(boolean auditable) {
		this.auditable = auditable;
	}

	/** Visibility of the element for users outside the authorized groups. */
	public UiVisibility getNotAuthVisibility() {
		return notAuthVisibility;
	}

	public void setNotAuthVisibility(UiVisibility notAuthVisibility) {
		this.notAuthVisibility = notAuthVisibility;
	}

	public LinkedList<Group> getAuthorizedGroups() {
		return authorizedGroups;
	}

	@Override
	public String toString() {
		return "UiElement[" + id + "]";
	}
}
