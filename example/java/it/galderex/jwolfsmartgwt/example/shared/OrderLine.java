/*
 * Holds one order line as a plain bean whose Long id is returned by getId for IdentifiableEntity;
 * each setter stores its value as given, with no checks.
 */
package it.galderex.jwolfsmartgwt.example.shared;

import it.galderex.jwolf.model.IdentifiableEntity;

/**
 * A line of an order.
 */
public class OrderLine implements IdentifiableEntity<Long> {
	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Refers to the owning order by its key only, not by an order object.
	 */
	private Long orderId;
	private String product;
	private Integer quantity;
	private Double price;

	/**
	 * Leaves every field null until the setters fill them.
	 */
	public OrderLine() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getOrderId() {
		return orderId;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
