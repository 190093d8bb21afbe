// Stand-in for the maker's non-public jwolfgwt library: CSS style names that show a profiled
// element's state in design mode.
package it.galderex.jwolfgwt.client.ui.profilation;

public enum ProfilationStyles {
	profAuditable, profNotAuditable, profVisible, profHidden, profDisabled, profGroups, profNoGroups
}
