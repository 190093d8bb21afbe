/*
 * Callbacks a SearchWindow invokes for its Search and Close actions.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls.search;

public interface SearchHandler {

	/**
	 * The window stays open after this call; exceptions are caught and printed.
	 */
	public void onSearch(SearchWindow searchWindow);

	/**
	 * Returning true hides the window, and false keeps it open.
	 */
	public boolean onCancelSearch(SearchWindow searchWindow);

}
