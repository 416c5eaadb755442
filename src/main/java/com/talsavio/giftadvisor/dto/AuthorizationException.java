/*
 * Checked exception whose single constructor requires a message and hands it unchanged to
 * Exception, so getMessage returns it.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class AuthorizationException extends Exception implements Serializable {

	private static final long serialVersionUID = 2559284713718380655L;
	
	public AuthorizationException(String msg) {
		super(msg);
	}

}
