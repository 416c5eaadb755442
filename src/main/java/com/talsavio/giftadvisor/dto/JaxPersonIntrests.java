/*
 * Wrapper carrying a list of Intrest objects and a status flag; on a new instance they are unset,
 * null and false.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxPersonIntrests  implements Serializable {

	private List<Intrest> message;
	private boolean statusFlag;
	
	public void setMessage(List<Intrest> message) {
		this.message = message;
	}
	public List<Intrest> getMessage() {
		return message;
	}
  
	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}

	public boolean isStatusFlag() {
		return statusFlag;
	}
}
