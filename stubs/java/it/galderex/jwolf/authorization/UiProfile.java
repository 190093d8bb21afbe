// Stand-in for the maker's non-public jwolf library: how a UI element looks to the logged user.
package it.galderex.jwolf.authorization;

import java.io.Serializable;

public class UiProfile implements Serializable {
	private static final long serialVersionUID = 1L;

	private UiVisibility visibility = UiVisibility.VISIBLE;
	private boolean auditable;

	public UiProfile() {
	}

	public UiProfile(UiVisibility visibility, boolean auditable) {
		this.visibility = visibility;
		this.auditable = auditable;
	}

	public UiVisibility getVisibility() {
		return visibility;
	}

	public boolean isAuditable() {
		return auditable;
	}
}
