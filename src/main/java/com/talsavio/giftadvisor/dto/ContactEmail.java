/*
 * Holds one address and a picked flag, both changed through setters.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * One email address of a Contact, with whether it is picked; it starts unpicked.
 */
public class ContactEmail implements Serializable {

	private String email;
	/**
	 * False until setSelected is called, as a boolean field starts.
	 */
	private boolean selected;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
