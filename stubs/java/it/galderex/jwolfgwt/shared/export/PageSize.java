// Stand-in for the maker's non-public jwolfgwt library: page sizes of a PDF export.
package it.galderex.jwolfgwt.shared.export;

public enum PageSize {
	A4, A3, A5, LETTER, LEGAL
}
