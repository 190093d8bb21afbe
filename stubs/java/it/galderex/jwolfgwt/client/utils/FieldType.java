// Stand-in for the maker's non-public jwolfgwt library: the kinds of component a data source field
// is shown in (a field can be hidden in one and shown in another).
package it.galderex.jwolfgwt.client.utils;

public enum FieldType {
	LISTGRID, FORM, DETAILVIEWER
}
