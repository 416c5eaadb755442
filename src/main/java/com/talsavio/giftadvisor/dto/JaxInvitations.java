/*
 * Wrapper carrying a list of Invitation beans and a status flag; setMessage keeps the caller's
 * list by reference without copying it.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxInvitations implements Serializable {
    
    private List<Invitation> message;
    private boolean statusFlag;
    
    public void setMessage(List<Invitation> message) {
        this.message = message;
    }
    
    public List<Invitation> getMessage() {
        return message;
    }
    
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }
    
    public boolean isStatusFlag() {
        return statusFlag;
    }
    
}
