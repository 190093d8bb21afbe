/*
 * Serializable customer bean identified by a Long id, holding the properties CustomerDS exposes:
 * name, tax code, two e-mails, category id, credit limit, active flag and logo. ExampleData
 * creates the customers and leaves altEmail unset.
 */
package it.galderex.jwolfsmartgwt.example.shared;

import it.galderex.jwolf.model.IdentifiableEntity;

/**
 * A customer: its category, tax code, credit limit and logo (the name of a file the server holds).
 */
public class Customer implements IdentifiableEntity<Long> {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String taxCode;
	private String email;
	private String altEmail;
	/**
	 * Holds a Category id; ExampleData uses 1 to 4.
	 */
	private Long categoryId;
	private Double creditLimit;
	/**
	 * Primitive, so a new customer is inactive until set.
	 */
	private boolean active;
	/**
	 * Null when the customer has no logo; ExampleData sets it on the first five only.
	 */
	private String logo;

	public Customer() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAltEmail() {
		return altEmail;
	}

	public void setAltEmail(String altEmail) {
		this.altEmail = altEmail;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Double getCreditLimit() {
		return creditLimit;
	}

	public void setCreditLimit(Double creditLimit) {
		this.creditLimit = creditLimit;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
