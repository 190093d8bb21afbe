/*
 * Serializable category bean with a Long id, a code and a name; ExampleData fills ids 1 to 4, and
 * CategoryDS exposes the same three properties.
 */
package it.galderex.jwolfsmartgwt.example.shared;

import it.galderex.jwolf.model.IdentifiableEntity;

/**
 * A customer category.
 */
public class Category implements IdentifiableEntity<Long> {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String name;

	public Category() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
