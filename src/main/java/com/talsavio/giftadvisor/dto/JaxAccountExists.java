/*
 * Wrapper whose payload is a boolean rather than an object; message and statusFlag both start
 * false, so an unset value and false look alike.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxAccountExists implements Serializable {
	
	private boolean message;
	private boolean statusFlag;
	
	public void setMessage(boolean message) {
		this.message = message;
	}
	public boolean isMessage() {
		return message;
	}
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}
	public boolean isStatusFlag() {
		return statusFlag;
	}
	
	
}
