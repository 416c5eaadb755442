/*
 * Checks the received and sent invitation screens. Invitations are seeded through the DAL, mostly
 * from Ann. The received screen is reached either as the screen the app opens after sign-in when
 * invitations are pending, or from the tab screen's menu. Each test checks both the rows and the
 * server's stored invitation state. The finished screen's result is handed back to the tab screen
 * with `returnResult`.
 */
package com.talsavio.giftshare.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;

import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.mobile.dal.DAL;
import com.talsavio.giftadvisor.mobile.dal.IGiftListInvitationDTO;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Received and sent invitations: Ann invites, Bob receives. */
public class InvitationScreensTest extends AppHarness {

	/**
	 * Used to seed, reject and read back invitations outside the app.
	 */
	IGiftListInvitationDTO invitations = DAL.getGiftListInvitationDTO();
	@Before
	public void accounts() throws Exception {
		annAndBob();
	}

	/**
	 * Each invitation becomes its email with " accepted" appended when accepted, in the order the
	 * server returned them, so whole lists compare in one assertion.
	 */
	List<String> emails(List<GiftListInvitation> invitations) {
		List<String> result = new ArrayList<String>();
		for (GiftListInvitation invitation : invitations)
			result.add(invitation.getInvitedEmail() + (invitation.isAccepted() ? " accepted" : ""));
		return result;
	}

	@Test
	public void pendingInvitationsOpenFirstAndAcceptingJoinsTheLists() throws Exception {
		long birthday = list("ann@x.org", "secret1", "Birthday", null, "Book");
		// Two pending invitations exist before sign-in, so the app opens the received screen on
		// its own after the tab screen.
		invite("bob@x.org", birthday);
		invite("bob@x.org", list("ann@x.org", "secret1", "Party", null));
		GiftShareMobileActivity main = signIn("bob@x.org", "secret2");
		Activity received = startNext();
		assertTrue(received instanceof ReceivedInvitationsActivity);
		ListView view = rows(received, R.id.listViewReceivedInvitations, 2);
		assertEquals("Ann", text(view.getChildAt(0), R.id.textViewInvitationsAccounName));

		// Accepting the first invitation removes its row, and the screen stays open while one
		// remains.
		view.getChildAt(0).findViewById(R.id.buttonAcceptInvitation).performClick();
		waitUntil(() -> view.getAdapter().getCount() == 1);
		// The server now shows one linked account on Ann's first list.
		assertEquals(1, lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", "t", "1").get(0).getLinkedAccounts().size());
		assertFalse(received.isFinishing());
		// One frame so the remaining row is laid out again before its button is clicked.
		idleFor(100);
		view.getChildAt(0).findViewById(R.id.buttonAcceptInvitation).performClick();
		// Accepting the last pending invitation closes the screen.
		waitUntil(received::isFinishing);

		returnResult(main, received);
		// After the result comes back, the tab screen still has its two tabs.
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
		ListView joined = rows(shown(main), R.id.giftlistsviewerlist, 2);
		assertEquals("by Ann", text(joined.getChildAt(0), R.id.textViewPresentInfo));
		// `DTOAccessor` holds the joined list with its one gift.
		assertEquals(1, DTOAccessor.getGiftListById(birthday).getGiftRequests().size());
	}

	@Test
	public void acceptSelectedJoinsTheTickedListsAndLeavesTheOthersPending() throws Exception {
		for (String name : new String[] { "Birthday", "Party", "Fair" })
			invite("bob@x.org", list("ann@x.org", "secret1", name, null));
		GiftShareMobileActivity main = signIn("bob@x.org", "secret2");
		Activity received = startNext();
		ListView view = rows(received, R.id.listViewReceivedInvitations, 3);
		// Ticks the checkbox images of the first two invitations only.
		tap(view.getChildAt(0).findViewById(R.id.imageViewCB));
		tap(view.getChildAt(1).findViewById(R.id.imageViewCB));
		// The view after the list in its parent is the button that accepts the ticked invitations.
		tap(((ViewGroup) view.getParent()).getChildAt(1));
		waitUntil(received::isFinishing);
		// The two ticked invitations are accepted on the server and the third is still pending.
		assertEquals(List.of("bob@x.org accepted", "bob@x.org accepted", "bob@x.org"),
				emails(invitations.getGiftListinvitations(ann, "ann@x.org", "secret1", "t", "1")));

		returnResult(main, received);
		ListView joined = rows(shown(main), R.id.giftlistsviewerlist, 2);
		assertEquals("Birthday", text(joined.getChildAt(0), R.id.textViewListName));
		assertEquals("Party", text(joined.getChildAt(1), R.id.textViewListName));

		// Loading fails, and Accept selected then has nothing to accept.
		server.stop();
		// With the server down, reopening from the menu shows the loading-failure toast. Accepting
		// with nothing loaded still closes the screen.
		shadowOf(main).clickMenuItem(R.id.itemReceivedInvitationsMenu);
		Activity again = startNext();
		assertEquals("Loading failed. Please check your network connection", toast());
		tap(((ViewGroup) again.findViewById(R.id.listViewReceivedInvitations).getParent()).getChildAt(1));
		waitUntil(again::isFinishing);
	}

	@Test
	public void rejectingFromTheMenuAsksFirst() throws Exception {
		GiftShareMobileActivity main = signIn("bob@x.org", "secret2");
		// Invited after sign-in, so no received screen opens on launch; it is opened from the
		// menu.
		long id = invite("bob@x.org", list("ann@x.org", "secret1", "Birthday", null));
		shadowOf(main).clickMenuItem(R.id.itemReceivedInvitationsMenu);
		Activity received = startNext();
		ListView view = rows(received, R.id.listViewReceivedInvitations, 1);
		View reject = view.getChildAt(0).findViewById(R.id.buttonRejectInvitation);
		// Reject first asks. No keeps the row; Yes rejects the invitation on the server and closes
		// the screen.
		reject.performClick();
		assertEquals("Are you sure you wish to reject invitation from Ann", text(popup().getContentView(), R.id.popupMessage));
		answer(R.id.buttonPopupNo);
		assertEquals(1, view.getAdapter().getCount());

		reject.performClick();
		answer(R.id.buttonPopupYes);
		waitUntil(received::isFinishing);
		assertTrue(invitations.getGiftListinvitations(bob, "bob@x.org", "secret2", "t", "1").get(0).isRejected());
		// Bob's listing still returns the same invitation id, now marked rejected.
		assertEquals(id, invitations.getGiftListinvitations(bob, "bob@x.org", "secret2", "t", "1").get(0).getId());
		returnResult(main, received);
		assertEquals(2, ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getTabCount());
	}

	@Test
	public void sentInvitationsAreListedAndRemovedAfterAsking() throws Exception {
		long birthday = list("ann@x.org", "secret1", "Birthday", null);
		// Bob has accepted and the third address is still pending, so the sent screen shows two
		// rows with those statuses.
		join(birthday, "ann@x.org", "secret1", "bob@x.org", "secret2");
		invite("cy@x.org", birthday);
		GiftShareMobileActivity main = signIn("ann@x.org", "secret1");
		shadowOf(main).clickMenuItem(R.id.sentInvitations);
		Activity sent = startNext();
		assertTrue(sent instanceof SentInvitationsActivity);
		ListView view = rows(sent, R.id.listViewSentInvitations, 2);
		View cy = view.getChildAt(1);
		assertEquals("bob@x.org", text(view.getChildAt(0), R.id.textViewInvitedEmail));
		assertEquals("Accepted", text(view.getChildAt(0), R.id.textViewInvitationStatus));
		assertEquals("Pending", text(cy, R.id.textViewInvitationStatus));
		assertEquals("List: Birthday", text(cy, R.id.textViewListName));
		// The sent date reads as today's `LocalDate` in its ISO form.
		assertEquals("Invited on " + LocalDate.now(), text(cy, R.id.textViewSentInvitationDate));

		cy.findViewById(R.id.buttonRemoveSentInvitation).performClick();
		assertEquals("Are you sure you wish to remove invitation to cy@x.org", text(popup().getContentView(), R.id.popupMessage));
		answer(R.id.buttonPopupNo);
		cy.findViewById(R.id.buttonRemoveSentInvitation).performClick();
		answer(R.id.buttonPopupYes);
		// Removal happens in place: the toast, then one row left, and the server keeps only the
		// accepted invitation.
		assertEquals("Invitation removed", toast());
		assertEquals(1, view.getAdapter().getCount());
		assertEquals(List.of("bob@x.org accepted"), emails(invitations.getGiftListinvitations(ann, "ann@x.org", "secret1", "t", "1")));

		// With the server down, removing fails and keeps the row, and reopening the sent screen
		// toasts "Loading failed".
		server.stop();
		view.getChildAt(0).findViewById(R.id.buttonRemoveSentInvitation).performClick();
		answer(R.id.buttonPopupYes);
		assertEquals("Removing failed.", toast());
		assertEquals(1, view.getAdapter().getCount());
		shadowOf(main).clickMenuItem(R.id.sentInvitations);
		startNext();
		assertEquals("Loading failed", toast());
	}

	@Test
	public void receivedAreThePendingOnesToTheEmailAndSentAreTheAccountsOwn() throws Exception {
		long birthday = list("ann@x.org", "secret1", "Birthday", null);
		long party = list("ann@x.org", "secret1", "Party", null);
		long fair = list("ann@x.org", "secret1", "Fair", null);
		// The received listing should exclude the rejected invitation, the accepted one made by
		// `join` and the one to the upper-case form of Bob's email, leaving only the pending
		// invitation to Fair.
		invitations.rejectGiftListInvitation(invite("bob@x.org", birthday), "bob@x.org", "secret2", "t", "1");
		join(party, "ann@x.org", "secret1", "bob@x.org", "secret2");
		invite("bob@x.org", fair);
		invite("BOB@x.org", birthday);
		// Bob's own invitation to another address is the only one his sent listing should hold;
		// Ann's invitations to him are not his.
		invitations.createGiftListInvitation("dan@x.org", bob, party, "", "0", "bob@x.org", "secret2", "t", "1");
		signIn("bob@x.org", "secret2");
		List<GiftListInvitation> received = DTOAccessor.getReceivedGiftListInvitations();
		assertEquals(1, received.size());
		assertEquals(fair, received.get(0).getListId());
		assertEquals(List.of("dan@x.org"), emails(DTOAccessor.getSentGiftListInvitations()));
	}
}
