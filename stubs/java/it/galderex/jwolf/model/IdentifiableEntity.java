// Stand-in for the maker's non-public jwolf library: an entity that knows its own id.
package it.galderex.jwolf.model;

import java.io.Serializable;

public interface IdentifiableEntity<K extends Serializable> extends Serializable {
	K getId();
}
