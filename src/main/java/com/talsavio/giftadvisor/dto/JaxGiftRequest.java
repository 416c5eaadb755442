/*
 * Wrapper pairing a single GiftRequest payload with a status flag; getMessage returns null until
 * setMessage is called.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxGiftRequest implements Serializable {

    private GiftRequest message;
    private boolean statusFlag;
    
    public void setMessage(GiftRequest message) {
        this.message = message;
    }
    public GiftRequest getMessage() {
        return message;
    }
  
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }
}
