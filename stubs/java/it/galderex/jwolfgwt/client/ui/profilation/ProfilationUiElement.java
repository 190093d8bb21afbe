// Stand-in for the maker's non-public jwolfgwt library: a UI element edited by the profilation
// designer, with a changed flag and the style names of its state.
package it.galderex.jwolfgwt.client.ui.profilation;

import it.galderex.jwolf.authorization.UiElement;
import it.galderex.jwolf.authorization.UiVisibility;

public class ProfilationUiElement extends UiElement {
	private static final long serialVersionUID = 1L;

	private transient boolean changed;

	public ProfilationUiElement() {
	}

	public ProfilationUiElement(String id) {
		super(id);
	}

	public ProfilationUiElement(UiElement element) {
		super(element.getId());
		setAuditable(element.isAuditable());
		setNotAuthVisibility(element.getNotAuthVisibility());
		if (element.getAuthorizedGroups() != null)
			getAuthorizedGroups().addAll(element.getAuthorizedGroups());
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public String getStyleNameAuditable() {
		return (isAuditable() ? ProfilationStyles.profAuditable : ProfilationStyles.profNotAuditable).name();
	}

	public String getStyleNameVisibility() {
		UiVisibility v = getNotAuthVisibility();
		if (v == UiVisibility.HIDDEN)
			return ProfilationStyles.profHidden.name();
		if (v == UiVisibility.DISABLED)
			return ProfilationStyles.profDisabled.name();
		return ProfilationStyles.profVisible.name();
	}

	public String getStyleNameGroups() {
		return (getAuthorizedGroups().isEmpty() ? ProfilationStyles.profNoGroups : ProfilationStyles.profGroups).name();
	}
}
