/*
 * Wrapper carrying a list of Account objects and a status flag; the list is stored by reference
 * and is null until set.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxAccounts implements Serializable{

	private List<Account> message;
	private boolean statusFlag;
	
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}
	public boolean isStatusFlag() {
		return statusFlag;
	}
	public void setMessage(List<Account> message) {
		this.message = message;
	}
	public List<Account> getMessage() {
		return message;
	}
	
}
