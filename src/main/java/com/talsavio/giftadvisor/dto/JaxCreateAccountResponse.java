/*
 * Wrapper holding a long number as its payload alongside a status flag; a new instance reads 0 and
 * false until the setters run.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class JaxCreateAccountResponse implements Serializable {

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
