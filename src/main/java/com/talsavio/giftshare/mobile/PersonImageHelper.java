/*
 * Supplies pictures of people using a Context's resources. getPersonImage decodes the bundled
 * usericon drawable on every call and returns it, whatever ids are passed in.
 */
package com.talsavio.giftshare.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsavio.giftadvisor.dto.AuthorizationException;

import java.io.IOException;

public class PersonImageHelper {
	Context context;
	
	
	public PersonImageHelper(Context context) {
		super();
		this.context = context;
	}

	public Bitmap getPersonImage(long imageId, long personId) {
		Bitmap result = BitmapFactory.decodeResource(context.getResources(), R.drawable.usericon);
		locaImageExists(imageId);
		return result;
		
	}
	
	public void saveImage(Bitmap image) throws AuthorizationException, IOException {
		
	}
	
	private boolean locaImageExists(long imageId) {
		// Reports true for every id.
		boolean result = true;
		
		return result;
	}
}
