// Stand-in for the maker's non-public jwolfgwt library: where a module puts its buttons.
package it.galderex.jwolfgwt.client.ui.controls;

public enum ButtonPosition {
	TOP, BOTTOM, LEFT, RIGHT
}
