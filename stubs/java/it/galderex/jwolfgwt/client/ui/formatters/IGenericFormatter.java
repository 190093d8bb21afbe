// Stand-in for the maker's non-public jwolfgwt library: turns a value into display text.
package it.galderex.jwolfgwt.client.ui.formatters;

public interface IGenericFormatter {
	String format(Object value);
}
