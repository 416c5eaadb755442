/*
 * Wrapper carrying a list of GiftListInvitation beans and a status flag; setMessage keeps the
 * caller's list reference, so later changes to that list show through getMessage.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxGiftListInvitations implements Serializable {

    private List<GiftListInvitation> message;
    private boolean statusFlag;
    
    public void setMessage(List<GiftListInvitation> message) {
        this.message = message;
    }
    public List<GiftListInvitation> getMessage() {
        return message;
    }
  
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }
  
    public boolean isStatusFlag() {
        return statusFlag;
    }
    
}
