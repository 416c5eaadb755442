/*
 * Bundles a gift list with a base image view and an image view shown on top of it, all passed in
 * through the constructor.
 */
package com.talsavio.giftshare.mobile;

import android.widget.ImageView;

import com.talsavio.giftadvisor.dto.GiftList;

public class RezizeListener {
	
	public ImageView iwOnTop;
	public ImageView iwBase;
	public GiftList giftList;
	
	public RezizeListener(GiftList gl, ImageView iwb,ImageView iwOnTop){
		this.iwOnTop = iwOnTop;
		this.iwBase = iwb;
		giftList = gl;
	}
	
	public void OnResize(int id, int xNew, int yNew, int xOld, int yOld){
	}

}
