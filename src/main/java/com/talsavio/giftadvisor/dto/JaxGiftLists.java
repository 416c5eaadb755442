/*
 * Wrapper carrying a list of GiftList objects with a status flag; the list is null and the flag
 * false until set.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxGiftLists implements Serializable {


    private List<GiftList> message;
    private boolean statusFlag;
    
    public void setMessage(List<GiftList> message) {
        this.message = message;
    }
    public List<GiftList> getMessage() {
        return message;
    }
  
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }
    
}
