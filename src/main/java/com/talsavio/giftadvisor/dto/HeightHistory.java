/*
 * Serializable date and height pair, carried in lists by JaxHeighHistory.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;
import java.util.Date;

public class HeightHistory implements Serializable {
    private Date date;
    private double height;

    public void setDate(Date date) {
        this.date = date;
    }

    public Date getDate() { return date; }
    
    public void setHeight(double height) {
        this.height = height;
    }

    /**
     * Bean introspection strips the get prefix and decapitalizes the rest, so this maps to the
     * same height property as setHeight.
     */
    public double getheight() { return height; }
}
