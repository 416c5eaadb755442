/*
 * Names one account that joined a gift list, as listed in GiftList's linked accounts once an
 * invitation is accepted.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * An account that joined a gift list, by name and email.
 */
public class LinkedAccount implements Serializable {

	private String name;
	private String email;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
