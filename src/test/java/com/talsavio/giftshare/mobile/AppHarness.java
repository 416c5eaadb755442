/*
 * Gives the screen tests a fresh GiftServer for each test, points the app at it through a system
 * property and clears the static sign-in state in DTOAccessor. The seeding helpers write accounts,
 * lists, gifts and invitations straight through the DAL, before or alongside the app. `signIn` and
 * `launch` then drive the app from its launcher intent through the splash screen. Robolectric
 * records started intents but builds no activity for them, so `start` builds each one, `startNext`
 * takes the one the app last asked for, and `returnResult` and `returnTo` replay what finishing
 * would do. The wait and touch helpers advance the main looper, polling for background work for up
 * to 15 seconds.
 */
package com.talsavio.giftshare.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talsavio.giftadvisor.mobile.dal.DAL;
import com.talsavio.giftadvisor.mobile.dal.IGiftListDTO;
import com.talsavio.giftadvisor.mobile.dal.ServerHelper;
import com.talsavio.giftadvisor.stubs.GiftServer;
import com.talsavio.giftshare.host.RealParentShadow;
import com.talsavio.giftshare.host.RealTabHostShadow;
import com.talsavio.giftshare.host.RealTabSpecShadow;
import com.talsavio.giftshare.host.SandboxAuthorityShadow;

import java.time.Duration;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the stand-in server, started afresh for each test. The
 * host's part: building the activity each started intent names and handing results back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { SandboxAuthorityShadow.class, RealTabHostShadow.class, RealTabSpecShadow.class,
		RealParentShadow.class })
public abstract class AppHarness {

	// Replaced by `startServer` before every test; tests that call `stop` partway do so to make
	// the app's later server calls fail.
	protected GiftServer server;
	protected Application app;
	// The same DAL access the app uses, here used to seed data and to read back what the app
	// stored on the server.
	protected IGiftListDTO lists = DAL.getGiftListDTO();
	// Account ids are set only by `annAndBob` and stay 0 until it runs.
	protected long ann;
	protected long bob;
	// Every activity `start` builds is kept with its controller so `returnTo` can drive its
	// lifecycle later. Entries are never removed, so they last as long as the test instance.
	private Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void startServer() throws Exception {
		server = GiftServer.start(0);
		// Set before any app code runs, so that the app's server helper reads this test's server
		// base rather than the previous test's.
		System.setProperty(ServerHelper.SERVER_PROPERTY, server.base());
		app = RuntimeEnvironment.getApplication();
		// These statics would otherwise keep the previous test's signed-in account, since every
		// test runs in the same JVM.
		DTOAccessor.isLoggedIn = false;
		DTOAccessor.setAccount(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Signs up an account on the server, with its email as login. */
	protected long signUp(String email, String name, String password) throws Exception {
		// The email is passed as both the login and the email argument, so the helpers below sign
		// in with the email. Returns the new account's id.
		return DAL.getAccountDTO().createAccount(name, password, email, email, "test", "1.0", "0");
	}

	/** Signs up the two accounts the tab screens' tests share. */
	protected void annAndBob() throws Exception {
		ann = signUp("ann@x.org", "Ann", "secret1");
		bob = signUp("bob@x.org", "Bob", "secret2");
	}

	/** Makes a list on the server, with the given gifts. */
	protected long list(String login, String password, String name, LocalDate due, String... gifts) throws Exception {
		// A null due date is sent as an empty string. Any other date is sent as midnight of that
		// day in `LocalDateTime.toString` form.
		long id = lists.createGiftList(name, due == null ? "" : due.atStartOfDay().toString(), 0, login, password, "t", "1");
		// Each gift is added to the new list by its description, with an empty message.
		for (String gift : gifts)
			lists.insertGiftRequest(id, gift, "", login, password, "t", "1");
		return id;
	}

	/** The account joins the list by accepting an invitation from the list's owner. */
	protected void join(long list, String ownerLogin, String ownerPassword, String email, String password) throws Exception {
		// The owner's credentials create the invitation with account id 0, then the invitee
		// accepts it with its own email and password.
		long invitation = DAL.getGiftListInvitationDTO().createGiftListInvitation(email, 0, list, "", "0",
				ownerLogin, ownerPassword, "t", "1");
		DAL.getGiftListInvitationDTO().acceptGiftListInvitation(invitation, email, password, "t", "1");
	}

	/** Ann invites the email to the list. */
	protected long invite(String email, long list) throws Exception {
		// Uses the `ann` field as the sender id, so `annAndBob` must have run first.
		return DAL.getGiftListInvitationDTO().createGiftListInvitation(email, ann, list, "", "0", "ann@x.org", "secret1", "t", "1");
	}

	/** The child shown in the current tab. */
	protected Activity shown(GiftShareMobileActivity main) {
		// Two levels: the tab host's current child is an `ActivityGroup`, and that group's own
		// current activity is the screen shown in the tab. The cast fails if a tab holds anything
		// else.
		ActivityGroup group = (ActivityGroup) main.getLocalActivityManager().getCurrentActivity();
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** The list view once its rows are loaded and laid out. */
	protected ListView rows(Activity activity, int id, int count) {
		// The adapter may still be null while the first load runs. The condition needs the exact
		// count, so a count that never matches fails after the timeout.
		waitUntil(() -> {
			ListView view = activity.findViewById(id);
			return view.getAdapter() != null && view.getAdapter().getCount() == count;
		});
		// A matching adapter count does not mean the row views exist yet; one 100 ms frame lets
		// the list lay them out so `getChildAt` returns them.
		idleFor(100);
		return activity.findViewById(id);
	}

	protected String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Opens the first list of the Lists tab and gives its gifts screen. */
	protected GiftsActivity openFirstList(GiftShareMobileActivity main, int gifts) {
		Activity lists = shown(main);
		// Waits only for at least one row before tapping the first child. `rows` then waits for
		// the expected number of gifts on the screen that opens.
		waitUntil(() -> ((ListView) lists.findViewById(R.id.giftlistsviewerlist)).getCount() > 0);
		tap(((ListView) lists.findViewById(R.id.giftlistsviewerlist)).getChildAt(0));
		// The tap replaces the Lists tab's shown child, so the cast fails if anything other than
		// the gifts screen opened.
		GiftsActivity shown = (GiftsActivity) shown(main);
		rows(shown, R.id.gifts, gifts);
		return shown;
	}

	protected PopupWindow popup() {
		// Gives the most recent popup the application shadow has seen, or null if none opened in
		// this test.
		return shadowOf(app).getLatestPopupWindow();
	}

	/** Answers the popup the last click opened. */
	protected void answer(int button) {
		// Looks the button up in the latest popup's content view, so a popup must already be open.
		tap(popup().getContentView().findViewById(button));
	}

	/** Waits for the app's next toast and gives its text. */
	protected String toast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Cleared so that the next call waits for a new toast instead of returning this one again.
		ShadowToast.reset();
		return text;
	}

	/** Stores a sign-in with automatic sign-in on, as a previous sign-in leaves it. */
	protected void remember(String email, String password) {
		// `commit` writes synchronously, so the values are in place before the splash screen reads
		// them on launch.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.accountId), email)
				.putString(app.getString(R.string.pw), password)
				.putBoolean(app.getString(R.bool.loginAutomatically), true).commit();
	}

	/**
	 * Starts the app by the manifest's launcher intent, ends the splash wait with a touch and builds
	 * the screen the splash screen opens.
	 */
	protected Activity launch() {
		// No component is set here, so `start` resolves the activity through the package manager
		// from the manifest.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		Activity splash = start(launcher);
		// One down event at position (0, 0), sent straight to the splash activity rather than
		// through its window.
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The splash screen starts the next screen itself, so its intent is taken from the
		// recorded starts.
		return startNext();
	}

	/** Signs in through the splash screen's automatic sign-in and gives the tab screen. */
	protected GiftShareMobileActivity signIn(String email, String password) {
		remember(email, password);
		return (GiftShareMobileActivity) launch();
	}

	/** Builds, starts and resumes the activity the intent resolves to. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			// An explicit component is used as given. Otherwise the package manager resolves the
			// intent, and a lookup that finds nothing fails here.
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
			// `setup` takes the new activity through create, start, resume and visible in one
			// call.
			ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
			controllers.put(controller.get(), controller);
			// Runs what the lifecycle calls posted, such as the first layout pass.
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the app to start an activity, then starts it. */
	protected <T extends Activity> T startNext() {
		// A one-element array, because the lambda cannot assign a local. `getNextStartedActivity`
		// removes the intent it returns, so the value from the successful poll must be kept.
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	/** Hands a finished activity's result back to the activity that started it. */
	protected void returnResult(Activity caller, Activity finished) {
		// The finished activity's own intent tells the shadow which earlier start-for-result the
		// caller is getting an answer for, together with the result code and data the finished
		// activity set.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Brings an activity back to the front, as when the activity it started finishes. */
	protected void returnTo(Activity caller) {
		// Pausing and then resuming the caller's controller replays coming back to the front. This
		// needs the caller to have been built by `start`, or there is no controller.
		controllers.get(caller).pause().resume();
		idle();
	}

	/** Runs what the main thread has queued, until the background work the app started is done. */
	protected void waitUntil(BooleanSupplier condition) {
		// A wall-clock deadline 15 seconds ahead, since the app's background work runs on real
		// threads.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs queued main-thread tasks before each check, so results the background work
			// posted back are applied first.
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			// Waits briefly between polls to give the background threads time.
			SystemClock.sleep(10);
		}
	}

	/** Types into a field of the activity and lets its 700 ms validation check run. */
	protected void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
		// Advances the main looper's clock by 700 ms so the delayed check posted by the text
		// change runs.
		idleFor(700);
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Runs whatever the click posted, such as starting the next screen.
		idle();
	}

	/** Touches the view's centre through its window as a finger does: down, held, then up. */
	protected void touch(View view, long hold) {
		idleFor(100); // a frame, so that a view just shown is laid out
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The coordinates are in window space because the events go to the root view, which
		// hit-tests them down to this view.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// Both events share this down time, so the view treats them as one gesture.
		long down = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// The hold passes on the looper's clock, so press and long-press callbacks that come due
		// during it run before the up event.
		idleFor(hold);
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// A list's item click runs once the row has shown as pressed.
		idleFor(ViewConfiguration.getPressedStateDuration() + 100);
	}

	protected void tap(View view) {
		// A short 50 ms hold, for an ordinary click.
		touch(view, 50);
	}

	/** Held past the long-press time, which a list counts from when its tap time has passed. */
	protected void longPress(View view) {
		touch(view, ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
	}

	protected void idle() {
		// Runs only tasks due at the current time; delayed ones wait for `idleFor`.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main thread, as for the 700 ms validation checks. */
	protected void idleFor(long ms) {
		// Moves the main looper's clock forward, running each delayed task as its time comes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
