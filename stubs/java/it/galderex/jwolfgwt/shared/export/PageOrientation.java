// Stand-in for the maker's non-public jwolfgwt library: page orientation of a PDF export.
package it.galderex.jwolfgwt.shared.export;

public enum PageOrientation {
	PORTRAIT, LANDSCAPE
}
