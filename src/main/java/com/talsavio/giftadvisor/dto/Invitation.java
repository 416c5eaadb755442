/*
 * Serializable bean describing one invitation between two accounts. It holds a numeric id, a
 * separate string identifier, a creation date kept as text, the numeric ids and display names of
 * the inviter and the invited account, and a message. Accessors are plain gets and sets without
 * validation. JaxInvitation carries one instance and JaxInvitations carries a list of them.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class Invitation implements Serializable {
    /**
     * The numeric id and the string invitationId are independent fields; setting one does not
     * change the other.
     */
    private long id;
    private String invitationId;
    /**
     * Kept as a string, so no date format is enforced here.
     */
    private String creationDate;
    /**
     * Both account ids are 0 on a new instance until set.
     */
    private long inviterAccountId;
    private String inviterAccountName;
    private long invitedAccountId;
    private String invitedAccountName;
    private String message;
    
    public long getId() {
        return id;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public String getInvitationId() {
        return invitationId;
    }
    
    public void setInvitationId(String invitationId) {
        this.invitationId = invitationId;
    }
    
    public long getInvitedAccountId() {
        return invitedAccountId;
    }
    
    public void setInvitedAccountId(long invitedAccountId) {
        this.invitedAccountId = invitedAccountId;
    }
    
    public long getInviterAccountId() {
        return inviterAccountId;
    }
    
    public void setInviterAccountId(long inviterAccountId) {
        this.inviterAccountId = inviterAccountId;
    }
    
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
    
    public String getCreationDate() {
        return creationDate;
    }

    public void setInviterAccountName(String inviterAccountName) {
        this.inviterAccountName = inviterAccountName;
    }

    public String getInviterAccountName() {
        return inviterAccountName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setInvitedAccountName(String invitedAccountName) {
        this.invitedAccountName = invitedAccountName;
    }

    public String getInvitedAccountName() {
        return invitedAccountName;
    }

}
