/*
 * Carries one gift of a list: its ids, description, acquired state and messages. listName can only
 * be set here, never read.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

/**
 * One gift of a list. acquiredByAccountId is the numeric id of the account that acquired it.
 */
public class GiftRequest implements Serializable {

	private long id;
	private long listId;
	private String listName;
	private String description;
	private boolean acquired;
	/**
	 * Stays 0 until it is set.
	 */
	private long acquiredByAccountId;
	/**
	 * Starts as an empty array, not null, so a new gift's messages can be looped over at once. The
	 * message given when the gift is inserted comes first and later ones follow.
	 */
	private Message[] messages = new Message[0];

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getListId() {
		return listId;
	}

	public void setListId(long listId) {
		this.listId = listId;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isAcquired() {
		return acquired;
	}

	public void setAcquired(boolean acquired) {
		this.acquired = acquired;
	}

	public long getAcquiredByAccountId() {
		return acquiredByAccountId;
	}

	public void setAcquiredByAccountId(long acquiredByAccountId) {
		this.acquiredByAccountId = acquiredByAccountId;
	}

	public Message[] getMessages() {
		return messages;
	}

	public void setMessage(Message[] messages) {
		this.messages = messages;
	}
}
