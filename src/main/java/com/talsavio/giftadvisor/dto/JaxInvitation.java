/*
 * Wrapper pairing one Invitation bean with a status flag; the payload is null and the flag false
 * on a new instance.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxInvitation implements Serializable {

    private Invitation message;
    private boolean statusFlag;
    
    public void setMessage(Invitation message) {
        this.message = message;
    }
    public Invitation getMessage() {
        return message;
    }
  
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }
}
