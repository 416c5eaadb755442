/*
 * Drives the app's account screens through Robolectric and checks both the screens' state and what
 * reached the server or the stored preferences. Each flow is followed page by page: startNext
 * picks up the activity the app started, and returnResult hands results back child before parent,
 * as the app would. Server work ends asynchronously, so tests wait on dialogs, finishing pages and
 * popups before checking.
 */
package com.talsavio.giftshare.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.talsavio.giftadvisor.mobile.dal.DAL;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in, sign up, forgotten password, automatic sign-in, settings and log out. */
public class AccountScreensTest extends AppHarness {

	SharedPreferences prefs() {
		// The app's default preferences, where sign-in keeps the login, password, email, account
		// name and the automatic sign-in flag.
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** Waits for a dialog other than a progress dialog and gives its message. */
	String alertMessage() {
		// A ProgressDialog is also an AlertDialog, so while a call runs, the latest dialog may be
		// its progress dialog rather than the answer.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Follows the app from its start to the email page. */
	Activity emailPage(Activity main) {
		// With no one signed in, the first activity the app starts is the email page.
		Activity email = startNext();
		assertTrue(email instanceof EmailPageActivity);
		return email;
	}

	/** From the start, through the email page, to the page the email leads to. */
	Activity loginPage(String address) {
		return pageAfter(emailPage(launch()), address);
	}

	/** Enters the address on the email page and gives the page it leads to. */
	Activity pageAfter(Activity email, String address) {
		type(email, R.id.editTextEmail, address);
		click(email, R.id.buttonNext);
		// The page that follows depends on the address: the login page for a known account, or the
		// sign-up password page for a new one.
		return startNext();
	}

	@Test
	public void signInStoresTheLoginBuildsTheTabsAndOpensPendingInvitations() throws Exception {
		annAndBob();
		// The invitation is made before the invitee signs in, so it is still pending at sign-in.
		invite("bob@x.org", list("ann@x.org", "secret1", "Birthday", null));

		Activity main = launch();
		Activity email = emailPage(main);
		Activity login = pageAfter(email, "bob@x.org");
		assertTrue(login instanceof LoginPageActivity);
		assertEquals("bob@x.org", ((TextView) login.findViewById(R.id.textViewEmail)).getText().toString());
		type(login, R.id.editTextPassword, "secret2");
		click(login, R.id.buttonLogin);
		// The login page finishes only once the server has accepted the password.
		waitUntil(login::isFinishing);

		assertEquals("bob@x.org", prefs().getString("accountid", null));
		assertEquals("secret2", prefs().getString("password", null));
		assertTrue(prefs().getBoolean(app.getString(R.bool.loginAutomatically), false));
		// Results go back child first: the login page's result finishes the email page, and the
		// email page's result lets the main activity build its two tabs.
		returnResult(email, login);
		assertTrue(email.isFinishing());
		returnResult(main, email);
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		// With an invitation pending, the tabs are followed by the received invitations screen.
		assertTrue(startNext() instanceof ReceivedInvitationsActivity);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
		signUp("ann@x.org", "Ann", "secret1");
		Activity login = loginPage("ann@x.org");
		type(login, R.id.editTextPassword, "wrong");
		click(login, R.id.buttonLogin);
		// The server's own text is shown, not a fixed message.
		assertTrue(alertMessage().startsWith("Login failed"));
		assertFalse(login.isFinishing());
		assertFalse(DTOAccessor.isLoggedIn);
		assertEquals(null, prefs().getString("password", null));
		assertFalse(prefs().getBoolean(app.getString(R.bool.loginAutomatically), false));
		// Nothing is saved or returned: no password, no automatic sign-in, and a canceled result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	@Test
	public void signUpCreatesTheAccountAndSignsIn() throws Exception {
		Activity main = launch();
		Activity email = emailPage(main);
		Activity password = pageAfter(email, "cy@x.org");
		// An unknown address leads to the sign-up password page.
		assertTrue(password instanceof PasswordPageActivity);
		type(password, R.id.editTextPassword, "secret3");
		type(password, R.id.editTextConfirmPassword, "secret3");
		click(password, R.id.buttonNext);
		Activity name = startNext();
		assertTrue(name instanceof DisplayNameActivity);
		type(name, R.id.editTextDisplayName, "Cy");
		// The finish button is enabled once a display name is typed.
		assertTrue(name.findViewById(R.id.buttonFinnish).isEnabled());
		click(name, R.id.buttonFinnish);
		waitUntil(name::isFinishing);

		// The account now exists on the server with the display name given, and it signs in with
		// the new password.
		assertEquals("Cy", DAL.getAccountDTO().getAccountByAccountId("cy@x.org", "secret3", "t", "1").getAccountName());
		assertEquals("cy@x.org", prefs().getString("email", null));
		returnResult(password, name);
		returnResult(email, password);
		returnResult(main, email);
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}

	@Test
	public void signUpOfAnAccountMadeMeanwhileShowsThePopup() throws Exception {
		// The password page is reached while the address is still free. The account is then
		// created outside the app, so the sign-up must fail at its last step.
		Activity password = loginPage("cy@x.org");
		signUp("cy@x.org", "Other", "secret9");
		type(password, R.id.editTextPassword, "secret3");
		type(password, R.id.editTextConfirmPassword, "secret3");
		click(password, R.id.buttonNext);
		Activity name = startNext();
		type(name, R.id.editTextDisplayName, "Cy");
		click(name, R.id.buttonFinnish);
		// The clash is shown in a popup, not a dialog, and the name page stays open.
		waitUntil(() -> popup() != null);
		TextView message = popup().getContentView().findViewById(R.id.popupMessage);
		assertTrue(message.getText().toString().contains("cy@x.org already exists"));
		assertFalse(name.isFinishing());
	}

	@Test
	public void nextButtonsFollowTheirRules() {
		Activity email = emailPage(launch());
		// The email page's Next needs text after the @, and one character on each side is enough.
		type(email, R.id.editTextEmail, "ann@");
		assertFalse(email.findViewById(R.id.buttonNext).isEnabled());
		type(email, R.id.editTextEmail, "a@b");
		assertTrue(email.findViewById(R.id.buttonNext).isEnabled());

		Activity password = start(new android.content.Intent(app, PasswordPageActivity.class));
		// A password needs at least five characters and both fields must match. Four matching
		// characters and five mismatched ones both keep Next disabled.
		type(password, R.id.editTextPassword, "abcd");
		type(password, R.id.editTextConfirmPassword, "abcd");
		assertFalse(password.findViewById(R.id.buttonNext).isEnabled());
		type(password, R.id.editTextPassword, "abcde");
		type(password, R.id.editTextConfirmPassword, "abcdf");
		assertFalse(password.findViewById(R.id.buttonNext).isEnabled());
		type(password, R.id.editTextConfirmPassword, "abcde");
		assertTrue(password.findViewById(R.id.buttonNext).isEnabled());
	}

	@Test
	public void forgottenPasswordIsSentToTheEmail() throws Exception {
		signUp("ann@x.org", "Ann", "secret1");
		Activity login = loginPage("ann@x.org");
		click(login, R.id.buttonSendForgottenPassword);
		// The toast names the address, and the mail goes to that address.
		assertEquals("Password sent to ann@x.org", toast());
		assertTrue(server.sentMails.get(0).startsWith("To: ann@x.org"));

		// With the server gone, the same button shows the network message in a dialog.
		server.stop();
		click(login, R.id.buttonSendForgottenPassword);
		assertEquals("Problem with network. Please try again later.", alertMessage());
	}

	@Test
	public void automaticSignInOpensTheTabsSignedIn() throws Exception {
		signUp("ann@x.org", "Ann", "secret1");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		// signIn lands signed in, with the account held by DTOAccessor.
		assertTrue(DTOAccessor.isLoggedIn);
		assertEquals("Ann", DTOAccessor.getAccount().getAccountName());
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}

	@Test
	public void failedAutomaticSignInPassesItsMessageOn() throws Exception {
		signUp("ann@x.org", "Ann", "secret1");
		Activity main = signIn("ann@x.org", "wrong");
		// A failed automatic sign-in leaves the server's text in the main intent's splashmessage
		// extra. That text is passed on as the email page's message extra and shown as a toast.
		assertTrue(main.getIntent().getStringExtra("splashmessage").startsWith("Login failed"));
		Activity email = emailPage(main);
		assertEquals(main.getIntent().getStringExtra("splashmessage"), email.getIntent().getStringExtra("message"));
		assertEquals(email.getIntent().getStringExtra("message"), toast());
	}

	@Test
	public void settingsUpdateTheAccountAndPutBackValuesBreakingTheirRule() throws Exception {
		// Keeps the new account's id in the harness's ann field for the reads below.
		ann = signUp("ann@x.org", "Ann", "secret1");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		shadowOf(main).clickMenuItem(R.id.itemSettings);
		Activity settings = startNext();
		assertTrue(settings instanceof Prefs);

		// Each committed preference is sent to the server at once.
		prefs().edit().putString("accountname", "Annie").commit();
		prefs().edit().putString("email", "annie@x.org").commit();
		prefs().edit().putString("password", "secret2").commit();
		// The old login still signs in, because changing the email does not change the login.
		assertEquals("Annie", DAL.getAccountDTO().getAccount(ann, "ann@x.org", "secret2", "t", "1").getAccountName());
		assertEquals("annie@x.org", DAL.getAccountDTO().getAccount(ann, "ann@x.org", "secret2", "t", "1").getEmail());

		// Values that break a rule are put back and the server keeps its old values. A too-short
		// password is also reported in a dialog titled with the rule.
		prefs().edit().putString("password", "abc").commit();
		assertEquals("secret2", prefs().getString("password", null));
		assertEquals("Password too short", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		prefs().edit().putString("accountname", "").commit();
		assertEquals("Annie", prefs().getString("accountname", null));
		prefs().edit().putString("email", "").commit();
		assertEquals("annie@x.org", prefs().getString("email", null));
		// The password on the server is still the one set above.
		assertNotNull(DAL.getAccountDTO().getAccountByAccountId("ann@x.org", "secret2", "t", "1"));

		server.stop();
		// A failed update also puts the old value back and explains the network problem in a
		// dialog.
		prefs().edit().putString("password", "secret3").commit();
		assertEquals("secret2", prefs().getString("password", null));
		assertEquals("Problem with network. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void logOutBlanksThePasswordAndOpensTheEmailPage() throws Exception {
		signUp("ann@x.org", "Ann", "secret1");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		// The menu is built by hand so the item's title can be read before it is selected.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		assertEquals("Log out", menu.findItem(R.id.itemLogOut).getTitle());
		main.onOptionsItemSelected(menu.findItem(R.id.itemLogOut));
		// Log out sets the stored password to an empty string rather than removing it, and then
		// the email page opens.
		assertEquals("", prefs().getString("password", null));
		emailPage(main);
	}
}
