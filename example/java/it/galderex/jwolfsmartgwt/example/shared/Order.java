/*
 * Serializable order bean identified by a Long id, referring to its customer by customerId.
 * OrderDS exposes the same properties, and order lines refer to it through OrderLineDS's orderId.
 */
package it.galderex.jwolfsmartgwt.example.shared;

import it.galderex.jwolf.model.IdentifiableEntity;

import java.util.Date;

/**
 * An order of a customer.
 */
public class Order implements IdentifiableEntity<Long> {
	private static final long serialVersionUID = 1L;

	private Long id;
	private String number;
	private Long customerId;
	private Date orderDate;
	/**
	 * OrderDS requires only the order date, so this may stay null.
	 */
	private Date deliveryDate;
	/**
	 * Primitive, so it defaults to false.
	 */
	private boolean paid;
	/**
	 * Left unset by ExampleData and filled from OrdersModule's note box.
	 */
	private String notes;

	public Order() {
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public boolean isPaid() {
		return paid;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
}
