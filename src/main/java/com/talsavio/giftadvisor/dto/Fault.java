/*
 * Wraps the Detail of an error reply, which ServerHelper.handleException reads to choose the
 * exception it throws.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * The fault of an error reply: its Detail names the exception and holds its message.
 */
public class Fault implements Serializable {

	private Detail detail;

	public Detail getDetail() {
		return detail;
	}

	public void setDetail(Detail detail) {
		this.detail = detail;
	}
}
