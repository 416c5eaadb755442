/*
 * Carries one gift list with its owner, due date, gifts and joined accounts between server and
 * app. A due date sent with a time of day comes back as its date part only.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A gift list with its gift requests and the accounts that joined it. accountId is the owner's
 * numeric id and accountname the owner's name; dueDate is yyyy-MM-dd text, empty when none.
 */
public class GiftList implements Serializable {

	private long id;
	private String name;
	private String dueDate;
	/**
	 * A numeric id to compare with Account.getId, not the text login held in Account.accountId.
	 */
	private long accountId;
	private String accountname;
	/**
	 * Both lists start empty and have no setters, so they are filled through the lists their
	 * getters return.
	 */
	private List<GiftRequest> giftRequests = new ArrayList<GiftRequest>();
	private List<LinkedAccount> linkedAccounts = new ArrayList<LinkedAccount>();

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public long getAccountId() {
		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public List<GiftRequest> getGiftRequests() {
		return giftRequests;
	}

	public List<LinkedAccount> getLinkedAccounts() {
		return linkedAccounts;
	}
}
