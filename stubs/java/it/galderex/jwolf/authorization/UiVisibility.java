// Stand-in for the maker's non-public jwolf library: visibility of a profiled UI element.
package it.galderex.jwolf.authorization;

public enum UiVisibility {
	VISIBLE("Visible"), HIDDEN("Hidden"), DISABLED("Disabled");

	private final String description;

	private UiVisibility(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
