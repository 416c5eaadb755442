/*
 * Wrapper pairing one Account payload with a status flag; the payload is null and the flag false
 * until the setters run.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxAccount implements Serializable {

	private Account message;
	private boolean statusFlag;
	
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}
	public boolean isStatusFlag() {
		return statusFlag;
	}
	public void setMessage(Account message) {
		this.message = message;
	}
	public Account getMessage() {
		return message;
	}
	
}
