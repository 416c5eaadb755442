/*
 * Pairs a contact's name with its email entries, both set once by the constructor with no setters.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of email addresses to pick invitations from.
 */
public class Contact implements Serializable {

	private String name;
	private List<ContactEmail> emails;

	public Contact(String name, List<ContactEmail> emails) {
		this.name = name;
		// The list is kept as given, so picking entries through getEmails changes this contact's
		// own list.
		this.emails = emails;
	}

	public String getName() {
		return name;
	}

	public List<ContactEmail> getEmails() {
		return emails;
	}
}
