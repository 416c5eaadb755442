/*
 * Wrapper whose payload is a long number rather than a GiftListInvitation object; together with
 * the status flag, it starts as 0 and false.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxGiftListInvitation implements Serializable {

   
    private long message;
    private boolean statusFlag;
    
    public void setMessage(long message) {
        this.message = message;
    }
    
    public long getMessage() {
        return message;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }
    
}
