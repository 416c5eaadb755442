/*
 * Wrapper carrying a list of GiftRequest objects and a status flag; the stored list is the same
 * reference the caller passed in.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxGiftRequests implements Serializable {

    private List<GiftRequest> message;
    private boolean statusFlag;
    
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }
    
    public boolean isStatusFlag() {
        return statusFlag;
    }
    
    public void setMessage(List<GiftRequest> message) {
        this.message = message;
    }
    
    public List<GiftRequest> getMessage() {
        return message;
    }
    
}
