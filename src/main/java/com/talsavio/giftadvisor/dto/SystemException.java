/*
 * Checked exception whose only constructor requires a message, which is forwarded unchanged to
 * Exception.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class SystemException extends Exception implements Serializable {

	private static final long serialVersionUID = -234851974867824930L;
	
	public SystemException(String msg) {
		super(msg);
	}

}
