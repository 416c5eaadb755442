/*
 * Robolectric tests drive the create-list screen, its contacts and old-invitations pickers, and
 * the list details screen through clicks and typing. They then read the saved lists and
 * invitations back from the server as Ann to check them. The @Before method sets up Ann and Bob
 * first. Each test then signs in or starts a screen by intent, moves to each newly started screen
 * with startNext, and hands a picker's result back with returnResult. details() joins Bob to a
 * list before opening that list's details from the gifts header.
 */
package com.talsavio.giftshare.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.mobile.dal.DAL;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Creating a list, a list's details, and the invitations sent from them. */
public class ListScreensTest extends AppHarness {

	/**
	 * Every test depends on this running first, since they all sign in or join with the Ann and
	 * Bob credentials used below.
	 */
	@Before
	public void accounts() throws Exception {
		annAndBob();
	}

	/** The invited emails of the invitations Ann sent to the list. */
	List<String> invited(long list) throws Exception {
		// Keeps the order in which the call returns the invitations, so tests can compare against
		// an ordered List.of; invitations to Ann's other lists are skipped by the id check.
		List<String> result = new ArrayList<String>();
		for (GiftListInvitation invitation : DAL.getGiftListInvitationDTO().getGiftListinvitations(ann, "ann@x.org", "secret1", "t", "1"))
			if (invitation.getListId() == list)
				result.add(invitation.getInvitedEmail());
		return result;
	}

	GiftList annsList(int index) throws Exception {
		// Index 0 is the first of Ann's lists as the call returns them; the tests that read it
		// have only one list, or only change that one, before reading.
		return lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").get(index);
	}

	/** Picks a date in the date picker the activity shows. */
	void pickDate(Activity activity, int year, int month, int day) {
		click(activity, R.id.textViewListTextDate);
		// The cast relies on the click having made a DatePickerDialog the latest dialog; any other
		// dialog makes it fail with ClassCastException.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, as in DatePickerDialog, so pickDate(activity, 2026, 2, 7) picks
		// 7 March and the saved date reads 2026-03-07.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Comes after the positive click so that the picked date has reached the screen before the
		// caller types more or saves.
		idle();
	}

	/** The text fields of the rows in a row container of the activity. */
	List<String> rowTexts(Activity activity, int container, int field) {
		List<String> result = new ArrayList<String>();
		LinearLayout rows = activity.findViewById(container);
		// One entry per row, in screen order; a container with no rows gives an empty list.
		for (int i = 0; i < rows.getChildCount(); i++)
			result.add(text(rows.getChildAt(i), field));
		return result;
	}

	/** The create-list screen, opened by the Lists tab's add button. */
	Activity createList(GiftShareMobileActivity main) {
		click(shown(main), R.id.buttonAddGiftList);
		Activity create = startNext();
		// The instanceof check fails the test at once if the add button opened some other screen.
		assertTrue(create instanceof CreateGiftListActivity);
		return create;
	}

	/** Types into the field of a row in a row container. */
	void typeInRow(Activity activity, int container, int index, int field, String text) {
		// The index counts rows from the top, including empty rows added by the add buttons.
		LinearLayout rows = activity.findViewById(container);
		((TextView) rows.getChildAt(index).findViewById(field)).setText(text);
	}

	/** Ann's list with Bob joined, its details opened from the header of its gifts. */
	Activity details(long list) throws Exception {
		join(list, "ann@x.org", "secret1", "bob@x.org", "secret2");
		GiftsActivity gifts = openFirstList(signIn("ann@x.org", "secret1"), 0);
		click(gifts, R.id.textViewHeader);
		Activity details = startNext();
		assertTrue(details instanceof GiftListDetailsActivity);
		return details;
	}

	@Test
	public void newListIsSavedWithItsDateGiftsAndInvitationsAndShownInTheListsTab() throws Exception {
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		Activity create = createList(main);
		type(create, R.id.editTextName, "Birthday");
		pickDate(create, 2026, 2, 7);
		typeInRow(create, R.id.linearLayoutGifts, 0, R.id.editTextGift, "Book");
		// Row 0 was there from the start; these two clicks add rows 1 and 2, and only rows 0 and 2
		// get text, so row 1 stays empty.
		click(create, R.id.buttonAddNewGift);
		click(create, R.id.buttonAddNewGift);
		typeInRow(create, R.id.linearLayoutGifts, 2, R.id.editTextGift, "Pen");
		typeInRow(create, R.id.linearLayoutInvitations, 0, R.id.editTextInvitationEmail, "bob@x.org");
		click(create, R.id.buttonAddInvitation);
		typeInRow(create, R.id.linearLayoutInvitations, 1, R.id.editTextInvitationEmail, "cy@x.org");
		click(create, R.id.buttonAddInvitation);
		typeInRow(create, R.id.linearLayoutInvitations, 2, R.id.editTextInvitationEmail, "bob@x.org");
		click(create, R.id.buttonSave);
		// Waits for the screen to finish, so the server is read only after the save has been done.
		waitUntil(create::isFinishing);

		GiftList saved = annsList(0);
		assertEquals("Birthday", saved.getName());
		assertEquals("2026-03-07", saved.getDueDate());
		// Two requests, not three: the empty middle row is not saved, and Book then Pen keep the
		// order of the rows.
		assertEquals(2, saved.getGiftRequests().size());
		assertEquals("Pen", saved.getGiftRequests().get(1).getDescription());
		assertEquals(List.of("bob@x.org", "cy@x.org"), invited(saved.getId()));
		returnTo(main);
		// Back on the main screen, the Lists tab must now show exactly one row, the new list.
		ListView view = rows(shown(main), R.id.giftlistsviewerlist, 1);
		assertEquals("Birthday", text(view.getChildAt(0), R.id.textViewListName));
	}

	@Test
	public void clearedDateIsNotSaved() throws Exception {
		Activity create = createList(signIn("ann@x.org", "secret1"));
		type(create, R.id.editTextName, "Birthday");
		pickDate(create, 2026, 2, 7);
		// Clearing after a pick must leave the date empty on save, not the picked 2026-03-07.
		click(create, R.id.imageViewClear);
		click(create, R.id.buttonSave);
		waitUntil(create::isFinishing);
		// An empty string is how a list with no due date reads back.
		assertEquals("", annsList(0).getDueDate());
	}

	@Test
	public void saveNeedsANameAndRemovingKeepsOneRowOfEach() {
		Activity create = start(new Intent(app, CreateGiftListActivity.class));
		// Save starts disabled with an empty name; one letter enables it, and clearing the text
		// disables it again.
		assertFalse(create.findViewById(R.id.buttonSave).isEnabled());
		type(create, R.id.editTextName, "B");
		assertTrue(create.findViewById(R.id.buttonSave).isEnabled());
		type(create, R.id.editTextName, "");
		assertFalse(create.findViewById(R.id.buttonSave).isEnabled());

		LinearLayout gifts = create.findViewById(R.id.linearLayoutGifts);
		// Removing the only gift row still leaves one row; with two rows, removing one also leaves
		// one.
		gifts.getChildAt(0).findViewById(R.id.buttonRemoveGift).performClick();
		assertEquals(1, gifts.getChildCount());
		click(create, R.id.buttonAddNewGift);
		gifts.getChildAt(0).findViewById(R.id.buttonRemoveGift).performClick();
		assertEquals(1, gifts.getChildCount());
		LinearLayout invitations = create.findViewById(R.id.linearLayoutInvitations);
		// The invitation rows keep the same rule: removing the last one still leaves one.
		invitations.getChildAt(0).findViewById(R.id.buttonRemoveInvitation).performClick();
		assertEquals(1, invitations.getChildCount());
	}

	@Test
	public void contactsPickerReturnsTheChosenAddressesIntoTheInvitationRows() {
		// CONTACTS is static and shared between tests, so it is cleared before this test's three
		// contacts are added.
		ContactsStandIn.CONTACTS.clear();
		// The first element is the name the picker shows, as the assertion on Bob below checks;
		// the rest are that contact's email entries.
		ContactsStandIn.CONTACTS.add(new String[] { "Bob", "bob@x.org", "bob at home" });
		ContactsStandIn.CONTACTS.add(new String[] { "Nobody", "" });
		ContactsStandIn.CONTACTS.add(new String[] { "Cy", "cy@x.org", "cy@work.org" });
		// Registered under ContactsContract.AUTHORITY, so the picker's contact queries go to the
		// provider filled above.
		Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		Activity create = start(new Intent(app, CreateGiftListActivity.class));
		click(create, R.id.buttonAddFromContacts);
		Activity picker = startNext();
		assertTrue(picker instanceof SelectContactsActivity);
		// Two rows, not three: the contact whose only entry is empty is left out.
		ListView contacts = rows(picker, R.id.listViewContacts, 2);
		assertEquals("Bob", text(contacts.getChildAt(0), R.id.textViewContactName));
		LinearLayout bob = contacts.getChildAt(0).findViewById(R.id.linearLayoutContactEmails);
		// Only one of Bob's two entries is offered for checking.
		assertEquals(1, bob.getChildCount());
		bob.getChildAt(0).findViewById(R.id.imageViewCB).performClick();
		LinearLayout cy = contacts.getChildAt(1).findViewById(R.id.linearLayoutContactEmails);
		cy.getChildAt(0).findViewById(R.id.imageViewCB).performClick();
		cy.getChildAt(0).findViewById(R.id.imageViewCB).performClick();
		cy.getChildAt(1).findViewById(R.id.imageViewCB).performClick();
		click(picker, R.id.buttonDone);
		// The create screen fills one invitation row per chosen address, in the order Bob then Cy.
		returnResult(create, picker);
		assertEquals(List.of("bob@x.org", "cy@work.org"), rowTexts(create, R.id.linearLayoutInvitations, R.id.editTextInvitationEmail));
	}

	@Test
	public void oldInvitationsPickerListsEachInvitedAddressOnce() throws Exception {
		long first = list("ann@x.org", "secret1", "Birthday", null);
		long second = list("ann@x.org", "secret1", "Party", null);
		invite("cy@x.org", first);
		invite("cy@x.org", second);
		invite("dan@x.org", second);
		Activity create = createList(signIn("ann@x.org", "secret1"));
		click(create, R.id.buttonOldInvitations);
		Activity picker = startNext();
		assertTrue(picker instanceof SelectOldInvitationsActivity);
		ListView groups = rows(picker, R.id.listViewContacts, 1);
		LinearLayout emails = groups.getChildAt(0).findViewById(R.id.linearLayoutContactEmails);
		assertEquals(2, emails.getChildCount());
		click(picker, R.id.buttonSelectAll);
		click(picker, R.id.buttonDone);
		returnResult(create, picker);
		assertEquals(List.of("cy@x.org", "dan@x.org"), rowTexts(create, R.id.linearLayoutInvitations, R.id.editTextInvitationEmail));
	}

	@Test
	public void listDetailsShowTheJoinedAndSaveANewNameAndDate() throws Exception {
		// Stored as 7 March 2026; the picker below then sets month 3, which is April because
		// months are zero-based there, giving 2026-04-09.
		long list = list("ann@x.org", "secret1", "Birthday", java.time.LocalDate.of(2026, 3, 7));
		Activity details = details(list);
		assertEquals("Birthday", ((TextView) details.findViewById(R.id.editTextListName)).getText().toString());
		LinearLayout joined = details.findViewById(R.id.linearLayoutJoined);
		assertEquals("Bob", text(joined.getChildAt(0), R.id.textViewJoinedName));
		assertEquals("bob@x.org", text(joined.getChildAt(0), R.id.textViewJoinedEmail));
		type(details, R.id.editTextListName, "Party");
		pickDate(details, 2026, 3, 9);
		click(details, R.id.buttonSave);
		waitUntil(details::isFinishing);
		assertEquals("Party", annsList(0).getName());
		assertEquals("2026-04-09", annsList(0).getDueDate());

		// A second details screen for the same list is opened directly by its listId extra, and
		// the server is then stopped so that its save call fails.
		Activity again = start(new Intent(app, GiftListDetailsActivity.class).putExtra("listId", list));
		server.stop();
		type(again, R.id.editTextListName, "Fair");
		click(again, R.id.buttonSave);
		// A failed save shows this toast and keeps the screen open rather than finishing it.
		assertEquals("Saving failed.", toast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void invitationByEmailFromTheDetailsIsSent() throws Exception {
		long list = list("ann@x.org", "secret1", "Birthday", null);
		Activity details = details(list);
		click(details, R.id.buttonAddInvitation);
		// The plus sign must reach the server intact; form-style decoding turns an unencoded '+'
		// into a space, which would store a different address.
		View popup = popup().getContentView();
		((TextView) popup.findViewById(R.id.editTextEmail)).setText("cy+gifts@x.org");
		answer(R.id.buttonPopupYes);
		// One invitation is counted; Bob's invitation from joining comes first in the list read
		// back.
		assertEquals("1 invitation(s) sent.", toast());
		assertEquals(List.of("bob@x.org", "cy+gifts@x.org"), invited(list));
	}

	@Test
	public void pickedEmailsAlreadyInvitedToTheListAreNotInvitedAgain() throws Exception {
		long list = list("ann@x.org", "secret1", "Birthday", null);
		long other = list("ann@x.org", "secret1", "Party", null);
		invite("cy@x.org", other);
		Activity details = details(list);
		click(details, R.id.buttonOldInvitations);
		Activity picker = startNext();
		rows(picker, R.id.listViewContacts, 1);
		click(picker, R.id.buttonSelectAll);
		click(picker, R.id.buttonDone);
		returnResult(details, picker);
		assertEquals("1 invitation(s) sent.", toast());
		assertEquals(List.of("bob@x.org", "cy@x.org"), invited(list));
	}
}
