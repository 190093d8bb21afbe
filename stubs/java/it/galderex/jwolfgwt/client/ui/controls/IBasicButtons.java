// Stand-in for the maker's non-public jwolfgwt library: a button a button panel can build.
package it.galderex.jwolfgwt.client.ui.controls;

public interface IBasicButtons {
	String getName();

	String getTitle();

	String getIconPath();
}
