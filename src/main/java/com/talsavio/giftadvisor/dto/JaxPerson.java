/*
 * Wrapper carrying a list of Person objects, not a single one, together with a status flag that
 * starts false.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxPerson implements Serializable {
	private List<Person> message;
	private boolean statusFlag;
	
	public void setMessage(List<Person> message) {
		this.message = message;
	}
	public List<Person> getMessage() {
		return message;
	}
  
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}
 
	public boolean isStatusFlag() {
		return statusFlag;
	}
}
