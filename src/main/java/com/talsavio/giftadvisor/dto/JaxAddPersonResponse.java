/*
 * Wrapper whose payload is a single long number plus a status flag; both keep their defaults, 0
 * and false, until set.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxAddPersonResponse implements Serializable {

    private long message;
    private boolean statusFlag;

   
    public long getMessage() {
        return message;
    }

    public void setMessage(long message) {
        this.message = message;
    }

   
    public boolean isStatusFlag() {
        return statusFlag;
    }

   
    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }
}
