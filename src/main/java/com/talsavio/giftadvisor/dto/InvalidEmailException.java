/*
 * Checked exception whose only constructor takes a message and passes it unchanged to Exception.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class InvalidEmailException extends Exception implements Serializable {

	private static final long serialVersionUID = 1210521425427572553L;

	public InvalidEmailException(String message) {
		super(message);
	}

}
