/*
 * Serializable bean describing an invitation to a gift list. It records the inviter as a number, a
 * string id and a name, plus the invited email, an optional password and message, the target list,
 * and accepted and rejected flags. Every accessor is a plain get or set with no validation, so any
 * rule lives in calling code. Instances travel as the list inside JaxGiftListInvitations.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class GiftListInvitation implements Serializable {
    
    private long id;
    private String listName;
    /**
     * Numeric form of the inviter; the string inviterAccountId below is stored separately, and
     * nothing here keeps the two consistent.
     */
    private long inviterAccount;
    private String inviterAccountId; 
    private String inviterAccountName; 
    private String invitedEmail;
    
    private String password;
    private String message;
    /**
     * Creation time kept as a string, so its format is whatever the producer wrote; nothing parses
     * it here.
     */
    private String created; 
    
    /**
     * Independent flags, both false on a new instance; the class does not make them exclusive.
     */
    private boolean accepted; 
    private long listId; 
    private boolean rejected;
    /**
     * Stays 0 on a new instance until setFacebookId is called.
     */
    private long facebookId;  
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getListName() {
        return listName;
    }
    
    public void setListName(String listName) {
        this.listName = listName;
    }
  
    public long getInviterAccount() {
        return inviterAccount;
    }
    
    public void setInviterAccount(long inviterAccount) {
        this.inviterAccount = inviterAccount;
    }
    
    public String getInviterAccountId() {
        return inviterAccountId;
    }
    
    public void setInviterAccountId(String inviterAccountId) {
        this.inviterAccountId = inviterAccountId;
    }
    
    public String getInviterAccountName() {
        return inviterAccountName;
    }
    
    public void setInviterAccountName(String inviterAccountName) {
        this.inviterAccountName = inviterAccountName;
    }
    
    public String getInvitedEmail() {
        return invitedEmail;
    }
  
    public void setInvitedEmail(String invitedEmail) {
        this.invitedEmail = invitedEmail;
    }
  
    public String getPassword() {
        return password;
    }
  
    public void setPassword(String password) {
        this.password = password;
    }
   
    public String getMessage() {
        return message;
    }
  
    public void setMessage(String message) {
        this.message = message;
    }

   
    public void setCreated(String created) {
        this.created = created;
    }

   
    public String getCreated() {
        return created;
    }

   
    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

   
    public boolean isAccepted() {
        return accepted;
    }

   
    public void setListId(long listId) {
        this.listId = listId;
    }

   
    public long getListId() {
        return listId;
    }

   
    public void setRejected(boolean rejected) {
        this.rejected = rejected;
    }

   
    public boolean isRejected() {
        return rejected;
    }

	public long getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(long facebookId) {
		this.facebookId = facebookId;
	}
    
}
