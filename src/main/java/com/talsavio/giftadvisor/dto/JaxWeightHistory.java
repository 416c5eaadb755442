/*
 * Wrapper carrying a list of WeightHistory objects plus a status flag; the list is held by
 * reference and is null until set.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.List;

public class JaxWeightHistory  implements Serializable{

	private List<WeightHistory> message;
    private boolean statusFlag;

    public void setMessage(List<WeightHistory> message) {
        this.message = message;
    }

    public List<WeightHistory> getMessage() {
        return message;
    }

    public void setStatusFlag(boolean statusFlag) {
        this.statusFlag = statusFlag;
    }

    public boolean isStatusFlag() {
        return statusFlag;
    }
}
