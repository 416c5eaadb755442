/*
 * Top-level envelope pairing a status flag with a Fault; a new instance holds false and null until
 * the setters run.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class ExceptionMessageRoot implements Serializable {

	boolean StatusFlag;
	Fault fault;
	
	public boolean isStatusFlag() {
		return StatusFlag;
	}
	public void setStatusFlag(boolean statusFlag) {
		this.StatusFlag = statusFlag;
	}
	
	public Fault getFault() {
		return fault;
	}
	public void setFault(Fault fault) {
		this.fault = fault;
	}
}
