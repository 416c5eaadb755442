/*
 * Drives the tab screen end to end against the server. Each test seeds lists and gifts through the
 * DAL, signs in through the splash screen, then taps, long-presses and switches tabs. It checks
 * both the rows shown and what the server stored. Several tests then stop the server to check the
 * failure toast and that the screen stays where it was.
 */
package com.talsavio.giftshare.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;


import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;

/** The tab screen: gift lists, a list's gifts, all gifts and a gift's details. */
public class GiftScreensTest extends AppHarness {

	/**
	 * Runs before every test, so `ann` and `bob` hold real account ids.
	 */
	@Before
	public void accounts() throws Exception {
		annAndBob();
	}

	void acquire(long gift, long by, String login, String password) throws Exception {
		// Overwrites the description with "Book" while marking the gift acquired by account `by`,
		// so it only suits gifts already named Book.
		lists.updateGiftRequest(gift, "Book", true, "", by, login, password, "t", "1");
	}

	long firstGift(String login, String password, long account) throws Exception {
		// The id of the first gift of the first list the server returns for the account.
		return lists.getGiftListsByAccount(account, login, password, "t", "1").get(0).getGiftRequests().get(0).getId();
	}

	@Test
	public void listsTabShowsOwnAndJoinedLists() throws Exception {
		// Ann owns a list due in 3 days whose one gift she has acquired. Ann has also joined Bob's
		// list, which has no due date.
		long birthday = list("ann@x.org", "secret1", "Birthday", LocalDate.now().plusDays(3), "Book");
		acquire(firstGift("ann@x.org", "secret1", ann), ann, "ann@x.org", "secret1");
		long party = list("bob@x.org", "secret2", "Party", null, "Cake");
		join(party, "bob@x.org", "secret2", "ann@x.org", "secret1");

		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		// Signing in stored the account's name under the "accountname" preference key.
		assertEquals("Ann", PreferenceManager.getDefaultSharedPreferences(app).getString("accountname", null));
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		assertEquals("Lists", ((TextView) tabs.getTabWidget().getChildTabViewAt(0).findViewById(android.R.id.title)).getText());
		assertEquals("Gifts", ((TextView) tabs.getTabWidget().getChildTabViewAt(1).findViewById(android.R.id.title)).getText());

		ListView view = rows(shown(main), R.id.giftlistsviewerlist, 2);
		View own = view.getChildAt(0);
		assertEquals("Birthday", text(own, R.id.textViewListName));
		// Three days ahead reads "3 days to go". The joined list has no due date, so its additions
		// text is empty.
		assertEquals("3 days to go", text(own, R.id.textViewAdditions));
		assertEquals("by You", text(own, R.id.textViewPresentInfo));
		// The first row shows a status image and the joined list's row shows none.
		assertNotNull(((ImageView) own.findViewById(R.id.imageViewStatus)).getDrawable());
		View joined = view.getChildAt(1);
		assertEquals("by Bob", text(joined, R.id.textViewPresentInfo));
		assertEquals("", text(joined, R.id.textViewAdditions));
		assertNull(((ImageView) joined.findViewById(R.id.imageViewStatus)).getDrawable());
	}

	@Test
	public void dueDatesReadAsDaysToGoTodayOrOverdue() throws Exception {
		list("ann@x.org", "secret1", "A", LocalDate.now().plusDays(1));
		list("ann@x.org", "secret1", "B", LocalDate.now());
		list("ann@x.org", "secret1", "C", LocalDate.now().minusDays(2));
		ListView view = rows(shown(signIn("ann@x.org", "secret1")), R.id.giftlistsviewerlist, 3);
		// The three lists are due tomorrow, today and two days ago. They read "1 days to go" (no
		// singular form), "Today!" and "2 days overdue".
		assertEquals("1 days to go", text(view.getChildAt(0), R.id.textViewAdditions));
		assertEquals("Today!", text(view.getChildAt(1), R.id.textViewAdditions));
		assertEquals("2 days overdue", text(view.getChildAt(2), R.id.textViewAdditions));
	}

	@Test
	public void longPressOnAListAsksBeforeRemovingIt() throws Exception {
		list("ann@x.org", "secret1", "Birthday", null);
		ListView view = rows(shown(signIn("ann@x.org", "secret1")), R.id.giftlistsviewerlist, 1);
		// A long press opens a confirmation popup. No closes it and leaves the list on the server;
		// Yes removes it.
		longPress(view.getChildAt(0));
		assertEquals("Are you sure you wish to remove list Birthday", text(popup().getContentView(), R.id.popupMessage));
		answer(R.id.buttonPopupNo);
		assertFalse(popup().isShowing());
		assertEquals(1, lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").size());

		longPress(view.getChildAt(0));
		answer(R.id.buttonPopupYes);
		// Removal completes in the background, so the test waits for the adapter to empty before
		// checking the server.
		waitUntil(() -> view.getAdapter().getCount() == 0);
		assertTrue(lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").isEmpty());
	}

	@Test
	public void tapOnAListShowsItsGiftsAndSwitchingTabsKeepsThem() throws Exception {
		LocalDate due = LocalDate.now().plusDays(5);
		long birthday = list("ann@x.org", "secret1", "Birthday", due, "Book", "Pen");
		// Bob joins, so the header counts "1 people joined."
		join(birthday, "ann@x.org", "secret1", "bob@x.org", "secret2");
		// Only the first gift is acquired, so its row reads "Acquired by You" and the second reads
		// "Free".
		acquire(firstGift("ann@x.org", "secret1", ann), ann, "ann@x.org", "secret1");

		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		GiftsActivity gifts = openFirstList(main, 2);
		assertEquals("Birthday", text(gifts.layout, R.id.textViewHeader));
		assertEquals("1 people joined.", text(gifts.layout, R.id.textViewInvitees));
		// The expected date uses the device's short date format, formatted the same way the screen
		// does.
		assertEquals(android.text.format.DateFormat.getDateFormat(gifts).format(java.sql.Date.valueOf(due)),
				text(gifts.layout, R.id.textViewDate));
		ListView view = gifts.findViewById(R.id.gifts);
		assertEquals("Book", text(view.getChildAt(0), R.id.textViewDescription));
		assertEquals("Acquired by You", text(view.getChildAt(0), R.id.textViewMessage));
		assertEquals("Free", text(view.getChildAt(1), R.id.textViewMessage));
		assertEquals(View.VISIBLE, gifts.findViewById(R.id.buttonAddGift).getVisibility());

		TabWidget tabs = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
		// Tab 1 is the Gifts tab, which shows every list's gifts together.
		tap(tabs.getChildTabViewAt(1));
		Activity all = shown(main);
		rows(all, R.id.gifts, 2);
		assertEquals("All gifts", text(all.getWindow().getDecorView(), R.id.textViewHeader));
		tap(tabs.getChildTabViewAt(0));
		// Going back to tab 0 shows the very same gifts screen instance, not a rebuilt one.
		assertSame(gifts, shown(main));

		// The list is deleted meanwhile: the Gifts tab's load drops it, and its header then opens
		// nothing.
		lists.deleteGiftList(birthday, ann, "ann@x.org", "secret1", "t", "1");
		// Entering the Gifts tab reloads; with the list gone it loads 0 gifts, and the list's own
		// gifts screen then also shows 0.
		tap(tabs.getChildTabViewAt(1));
		rows(shown(main), R.id.gifts, 0);
		tap(tabs.getChildTabViewAt(0));
		rows(gifts, R.id.gifts, 0);
		// With the list gone, tapping the header leaves the same screen shown.
		tap(gifts.layout.findViewById(R.id.textViewHeader));
		assertSame(gifts, shown(main));
	}

	@Test
	public void giftsTabShowsTheGiftsOfEveryList() throws Exception {
		list("ann@x.org", "secret1", "Birthday", null, "Book");
		long party = list("bob@x.org", "secret2", "Party", null, "Cake");
		join(party, "bob@x.org", "secret2", "ann@x.org", "secret1");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		Activity gifts = shown(main);
		ListView view = rows(gifts, R.id.gifts, 2);
		assertEquals("All gifts", text(gifts.getWindow().getDecorView(), R.id.textViewHeader));
		// The add-gift button, visible on one list's gifts, is hidden in the all-gifts view.
		assertEquals(View.GONE, gifts.findViewById(R.id.buttonAddGift).getVisibility());
		// The second row comes from the joined list.
		assertEquals("Cake", text(view.getChildAt(1), R.id.textViewDescription));
	}

	@Test
	public void addedGiftIsSavedAndShownInTheList() throws Exception {
		list("ann@x.org", "secret1", "Birthday", null, "Book");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		GiftsActivity gifts = openFirstList(main, 1);
		// Add opens the detail screen inside the same tab.
		click(gifts, R.id.buttonAddGift);
		Activity detail = shown(main);
		assertTrue(detail instanceof GiftDetailActivity);
		// `type` lets the 700 ms validation run after each field.
		type(detail, R.id.editTextGiftName, "Scarf");
		type(detail, R.id.editTextMessage, "red");
		click(detail, R.id.buttonSave);
		// Saving runs in the background and then goes back to the gifts screen, so the test waits
		// for that.
		waitUntil(() -> shown(main) == gifts);
		ListView view = rows(gifts, R.id.gifts, 2);
		assertEquals("Scarf", text(view.getChildAt(1), R.id.textViewDescription));
		// The typed message is stored as the first message of the new gift, the list's second.
		assertEquals("red", lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").get(0)
				.getGiftRequests().get(1).getMessages()[0].getMessage());

		// With the server down, a second save shows the failure toast and leaves the detail screen
		// shown.
		server.stop();
		click(gifts, R.id.buttonAddGift);
		Activity failed = shown(main);
		type(failed, R.id.editTextGiftName, "Hat");
		click(failed, R.id.buttonSave);
		assertEquals("Saving failed. Please try again later.", toast());
		assertSame(failed, shown(main));
	}

	@Test
	public void acquiringAGiftRecordsTheAccountAsAcquirer() throws Exception {
		list("ann@x.org", "secret1", "Birthday", null, "Book");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		GiftsActivity gifts = openFirstList(main, 1);
		tap(((ListView) gifts.findViewById(R.id.gifts)).getChildAt(0));
		Activity detail = shown(main);
		// Toggling the acquired state enables Save.
		click(detail, R.id.toggleButtonAcquired);
		assertTrue(detail.findViewById(R.id.buttonSave).isEnabled());
		click(detail, R.id.buttonSave);
		waitUntil(() -> shown(main) == gifts);
		ListView view = rows(gifts, R.id.gifts, 1);
		assertEquals("Acquired by You", text(view.getChildAt(0), R.id.textViewMessage));
		// The server records Ann's id as the acquirer.
		assertEquals(ann, lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").get(0)
				.getGiftRequests().get(0).getAcquiredByAccountId());

		server.stop();
		// Reopening the now-acquired gift and toggling it back fails to save while the server is
		// down.
		tap(view.getChildAt(0));
		Activity failed = shown(main);
		click(failed, R.id.toggleButtonAcquired);
		click(failed, R.id.buttonSave);
		assertEquals("Saving failed. Please try again later.", toast());
		assertSame(failed, shown(main));
	}

	@Test
	public void giftAcquiredByAnotherReadsSomebodyAndCannotBeUnchecked() throws Exception {
		long birthday = list("ann@x.org", "secret1", "Birthday", null, "Book");
		join(birthday, "ann@x.org", "secret1", "bob@x.org", "secret2");
		// Bob acquired the gift, so Ann's row and the detail toggle read "Acquired by Somebody",
		// and the toggle is disabled.
		acquire(firstGift("ann@x.org", "secret1", ann), bob, "bob@x.org", "secret2");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		GiftsActivity gifts = openFirstList(main, 1);
		View row = ((ListView) gifts.findViewById(R.id.gifts)).getChildAt(0);
		assertEquals("Acquired by Somebody", text(row, R.id.textViewMessage));
		tap(row);
		TextView toggle = shown(main).findViewById(R.id.toggleButtonAcquired);
		assertFalse(toggle.isEnabled());
		assertEquals("Acquired by Somebody", toggle.getText().toString());
	}

	@Test
	public void ownerLongPressOnAGiftAsksBeforeRemovingIt() throws Exception {
		list("ann@x.org", "secret1", "Birthday", null, "Book", "Pen");
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		GiftsActivity gifts = openFirstList(main, 2);
		ListView view = gifts.findViewById(R.id.gifts);
		longPress(view.getChildAt(0));
		assertEquals("Are you sure you wish to remove gift Book?", text(popup().getContentView(), R.id.popupMessage));
		answer(R.id.buttonPopupNo);
		assertEquals(2, lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").get(0).getGiftRequests().size());

		longPress(view.getChildAt(0));
		answer(R.id.buttonPopupYes);
		// Removal happens in place: after the toast the adapter already holds one row without
		// reloading.
		assertEquals("Gift removed.", toast());
		assertEquals(1, view.getAdapter().getCount());
		assertEquals("Pen", lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").get(0)
				.getGiftRequests().get(0).getDescription());

		// Opens the remaining gift and goes back without saving; the reloaded list still shows
		// Pen.
		tap(view.getChildAt(0));
		shown(main).onBackPressed();
		waitUntil(() -> shown(main) == gifts);
		assertEquals("Pen", text(rows(gifts, R.id.gifts, 1).getChildAt(0), R.id.textViewDescription));

		server.stop();
		// `listView` is the screen's gift list, the same view looked up above.
		longPress(gifts.listView.getChildAt(0));
		answer(R.id.buttonPopupYes);
		assertEquals("Removing failed.", toast());
		// A failed removal keeps the row.
		assertEquals(1, gifts.listView.getAdapter().getCount());
	}

	@Test
	public void longPressOnAGiftOfAnotherOwnersListAsksNothing() throws Exception {
		long party = list("bob@x.org", "secret2", "Party", null, "Cake");
		join(party, "bob@x.org", "secret2", "ann@x.org", "secret1");
		GiftsActivity gifts = openFirstList(signIn("ann@x.org", "secret1"), 1);
		longPress(((ListView) gifts.findViewById(R.id.gifts)).getChildAt(0));
		// No popup was opened in this test, so a null result shows the long press on a gift of
		// Bob's list asked nothing.
		assertNull(popup());
	}
}
