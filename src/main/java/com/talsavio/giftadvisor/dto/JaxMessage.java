/*
 * Status-only wrapper with no payload; the flag is false until setStatusFlag runs.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxMessage implements Serializable {
	
	private boolean statusFlag;

	public void setStatusFlag(boolean statusFlag) {
		this.statusFlag = statusFlag;
	}

	public boolean isStatusFlag() {
		return statusFlag;
	}
}
