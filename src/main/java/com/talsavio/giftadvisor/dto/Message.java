/*
 * Holds the text of one entry in a GiftRequest's messages array.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * A message text attached to a gift request.
 */
public class Message implements Serializable {

	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
