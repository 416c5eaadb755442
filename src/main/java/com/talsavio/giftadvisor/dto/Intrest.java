/*
 * Holds one interest of a Person as a single free-text field.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * One interest of a person, as free text.
 */
public class Intrest implements Serializable {

	private String descr;

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}
}
