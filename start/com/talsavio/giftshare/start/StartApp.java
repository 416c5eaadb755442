/*
 * Prints a text outline of the first settled screen by walking its decor view depth first, with
 * one line per visible text view.
 */
package com.talsavio.giftshare.start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsavio.giftshare.mobile.AppHarness;

import org.junit.Test;

/**
 * The app's start (see README): runs the app under Robolectric with the stand-in server, launches it
 * by the manifest's launcher intent, follows the splash screen to the first screen that opens no
 * other, and prints that screen's visible texts.
 */
public class StartApp extends AppHarness {

	@Test
	public void start() {
		System.out.println("Stand-in server at " + server.base());
		Activity screen = launch();
		// Each startNext takes one pending started activity; the loop ends when a screen starts
		// none, so screen ends as the last one started.
		while (org.robolectric.Shadows.shadowOf(app).peekNextStartedActivity() != null)
			screen = startNext();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private void print(View view) {
		// Returning here skips the whole subtree of a hidden or gone view, not just the view
		// itself.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The text is used if it is not empty, otherwise the hint in brackets; with neither,
			// shown is empty and nothing prints.
			String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "[" + text.getHint() + "]";
			if (!shown.isEmpty())
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown + (view.isEnabled() ? "" : " (disabled)"));
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
