/*
 * Wrapper carrying a list of HeightHistory date and height pairs plus a status flag; the list is
 * null until setMessage is called.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxHeighHistory implements Serializable{
    private List<HeightHistory> message;
    private boolean statusFlag;

    public void setMessage(List<HeightHistory> message) {
        this.message = message;
    }

    public List<HeightHistory> getMessage() {
        return message;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }
}
