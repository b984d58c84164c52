package com.valdedex.emitter;

/**
 * One product line of a cart or a transaction.
 */
public class R1EmitterLineItem {
	public String productId, productName, unitOfMeasure, currency, itemCategory;
	public int quantity;
	public float msrPrice, pricePaid;
}
