/*
 * Carries one account between the server and the app: its numeric id, its login, display name,
 * email, password and the persons it follows. The email can change later while accountId stays the
 * login the account signs in with, as the account calls in the tests show. persons starts empty,
 * has no setter and is filled through the list getPersons returns.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An account. accountId is the login (the email given at sign-up) and pw its password, which the
 * app keeps to send with every later call.
 */
public class Account implements Serializable {

	private long id;
	private String accountId;
	private String accountName;
	private String email;
	private String pw;
	private List<Person> persons = new ArrayList<Person>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPw() {
		return pw;
	}

	public void setPw(String pw) {
		this.pw = pw;
	}

	public List<Person> getPersons() {
		return persons;
	}
}
