/*
 * Checks a first start with nobody signed in: the launcher screen at once starts the email page,
 * whose Next button is disabled.
 */
package com.talsavio.giftshare.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import org.junit.Test;

public class StartTest extends AppHarness {

	@Test
	public void launcherOpensEmailPageWithNextDisabledWhenNobodySignedIn() {
		Activity main = launch();
		assertTrue(main instanceof GiftShareMobileActivity);
		Activity email = startNext();
		assertTrue(email instanceof EmailPageActivity);
		assertFalse(((Button) email.findViewById(R.id.buttonNext)).isEnabled());
	}
}
