/*
 * Shadows one static check by its class name, because that class is not among the SDK classes
 * Robolectric compiles against. Answering false lets an ActivityGroup's children start in tests.
 */
package com.talsavio.giftshare.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host configuration: Robolectric's package manager cannot answer the SDK sandbox check that
 * LocalActivityManager's activity starts make, so no intent is a sandbox activity here.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SandboxAuthorityShadow {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Always false, whatever the context or intent, so the check never reaches the package
		// manager.
		return false;
	}
}
