/*
 * Runs each data access call against a GiftServer started for every test. It checks that what one
 * call stores is what later calls read back, and that server errors and dropped connections reach
 * the caller as the expected exceptions. The server's address reaches the calls only through the
 * system property, so the property must be set before a test's first call. The server's request
 * log and sent-mail list show what crossed the wire beyond the replies.
 */
package com.talsavio.giftadvisor.mobile.dal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftadvisor.stubs.GiftServer;

import java.io.IOException;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The data access layer's calls, through DAL, against the stand-in server. */
public class DalTest {

	static final String P = "test";
	static final String C = "1.0";
	GiftServer server;
	/**
	 * These are taken when the test object is built, before startServer runs. That works because
	 * the server address is read on each call, not when these are got.
	 */
	IAccountDTO accounts = DAL.getAccountDTO();
	IGiftListDTO lists = DAL.getGiftListDTO();
	IGiftListInvitationDTO invitations = DAL.getGiftListInvitationDTO();

	@Before
	public void startServer() throws Exception {
		server = GiftServer.start(0);
		// Without this, the calls go to the default local address instead of this server.
		System.setProperty(ServerHelper.SERVER_PROPERTY, server.base());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void accountCallsRoundTrip() throws Exception {
		// An address counts as taken only once createAccount has registered it.
		assertFalse(accounts.accountExists("ann@x.org", P, C));
		long id = accounts.createAccount("Ann", "secret1", "ann@x.org", "ann@x.org", P, C, "0");
		assertTrue(accounts.accountExists("ann@x.org", P, C));
		// The password must not show up in anything the server logged about requests, including
		// the request that created the account.
		assertFalse(String.join(" ", server.requestLog).contains("secret1"));

		Account ann = accounts.getAccountByAccountId("ann@x.org", "secret1", P, C);
		assertEquals(id, ann.getId());
		assertEquals("ann@x.org", ann.getEmail());
		// The password comes back in the account read with it.
		assertEquals("secret1", ann.getPw());

		accounts.updateAccountName(id, "Annie", "ann@x.org", "secret1", P, C);
		accounts.updateAccountEmail(id, "annie@x.org", "ann@x.org", "secret1", P, C);
		accounts.resetPassword(id, "secret2", "ann@x.org", "secret1", P, C);
		// After the reset only the new password signs in. The login stays the old address even
		// though the email has changed.
		Account changed = accounts.getAccount(id, "ann@x.org", "secret2", P, C);
		assertEquals("Annie", changed.getAccountName());
		assertEquals("annie@x.org", changed.getEmail());

		// Password mail needs no login or password, only the address now on the account. It goes
		// out once and carries the current password.
		accounts.sendPassword("annie@x.org", "", "", P, C);
		assertEquals(1, server.sentMails.size());
		assertTrue(server.sentMails.get(0).contains("secret2"));
	}

	@Test
	public void listRequestAndInvitationCallsRoundTrip() throws Exception {
		long ann = accounts.createAccount("Ann", "secret1", "ann@x.org", "ann@x.org", P, C, "0");
		long bob = accounts.createAccount("Bob", "secret2", "bob@x.org", "bob@x.org", P, C, "0");

		// The due date is sent with a time of day.
		long listId = lists.createGiftList("Birthday", "2026-03-07T00:00:00", ann, "ann@x.org", "secret1", P, C);
		long giftId = lists.insertGiftRequest(listId, "Book", "paperback", "ann@x.org", "secret1", P, C);
		lists.updateGiftList("Party", "2026-03-08T10:15:00", listId, "ann@x.org", "secret1", P, C);
		GiftList list = lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", P, C).get(0);
		assertEquals("Party", list.getName());
		// Read back, the due date keeps only its yyyy-MM-dd part, even after an update that gave
		// another time.
		assertEquals("2026-03-08", list.getDueDate());
		assertEquals("Ann", list.getAccountname());
		// The third argument of insertGiftRequest is stored as the gift's first message.
		assertEquals("paperback", list.getGiftRequests().get(0).getMessages()[0].getMessage());

		long invitationId = invitations.createGiftListInvitation("bob@x.org", ann, listId, "", "0", "ann@x.org", "secret1", P, C);
		List<GiftListInvitation> received = invitations.getGiftListinvitations(bob, "bob@x.org", "secret2", P, C);
		assertEquals("Party", received.get(0).getListName());
		assertEquals("Ann", received.get(0).getInviterAccountName());
		invitations.acceptGiftListInvitation(invitationId, "bob@x.org", "secret2", P, C);
		// Accepting links both ways: the invitee joins the list's linked accounts, and the owner
		// shows among the invitee's linked accounts.
		assertEquals("Bob", lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", P, C).get(0).getLinkedAccounts().get(0).getName());
		assertEquals("Ann", accounts.getLinkedAccounts(bob, "bob@x.org", "secret2", P, C).get(0).getAccountName());

		lists.updateGiftRequest(giftId, "Book", true, "got it", bob, "bob@x.org", "secret2", P, C);
		lists.addMessage(giftId, bob, "wrapped", "bob@x.org", "secret2", P, C);
		// The invitee sees the gift through the list it joined.
		GiftRequest gift = lists.getGiftRequestsForLinkedAccounts(bob, "bob@x.org", "secret2", P, C).get(0);
		assertTrue(gift.isAcquired());
		// Marking a gift acquired records the numeric id of the account that did it.
		assertEquals(bob, gift.getAcquiredByAccountId());
		// Index 1, because the message from insertGiftRequest stays first and the one from
		// addMessage follows it.
		assertEquals("wrapped", gift.getMessages()[1].getMessage());
		// Both calls still find the owner's single gift when given 0 or an empty id.
		assertEquals(1, lists.getGiftRequestsByAccount(0, "ann@x.org", "secret1", P, C).size());
		assertEquals(1, lists.getGiftRequestsByAccountId("", "ann@x.org", "secret1", P, C).size());

		// Hiding drops the list from its owner's lists without deleting it, and unhiding brings
		// the same list back.
		lists.hideGiftList(listId, "ann@x.org", "secret1", P, C);
		assertTrue(lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", P, C).isEmpty());
		lists.unHideGiftList(listId, "ann@x.org", "secret1", P, C);
		assertEquals(1, lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", P, C).size());

		long second = invitations.createGiftListInvitation("cy@x.org", ann, listId, "", "0", "ann@x.org", "secret1", P, C);
		invitations.removeGiftListInvitation(second, "ann@x.org", "secret1", P, C);
		// The removed invitation is gone, so the count for the owner's id is back to 1.
		assertEquals(1, invitations.getGiftListinvitations(ann, "ann@x.org", "secret1", P, C).size());

		lists.removeGiftRequest(giftId, "ann@x.org", "secret1", P, C);
		assertTrue(lists.getGiftListsByAccount(ann, "ann@x.org", "secret1", P, C).get(0).getGiftRequests().isEmpty());
		// Deleting the list also removes it from the invitee's lists.
		lists.deleteGiftList(listId, ann, "ann@x.org", "secret1", P, C);
		assertTrue(lists.getGiftListsByAccount(bob, "bob@x.org", "secret2", P, C).isEmpty());
	}

	@Test
	public void rejectedInvitationIsMarkedRejected() throws Exception {
		long ann = accounts.createAccount("Ann", "secret1", "ann@x.org", "ann@x.org", P, C, "0");
		long bob = accounts.createAccount("Bob", "secret2", "bob@x.org", "bob@x.org", P, C, "0");
		// An empty due date is accepted and means none.
		long listId = lists.createGiftList("Birthday", "", ann, "ann@x.org", "secret1", P, C);
		long invitationId = invitations.createGiftListInvitation("bob@x.org", ann, listId, "", "0", "ann@x.org", "secret1", P, C);
		invitations.rejectGiftListInvitation(invitationId, "bob@x.org", "secret2", P, C);
		// A rejected invitation stays in the invitee's list, flagged as rejected.
		assertTrue(invitations.getGiftListinvitations(bob, "bob@x.org", "secret2", P, C).get(0).isRejected());
	}

	@Test
	public void serverFailuresBecomeTheExceptionsItReports() throws Exception {
		long ann = accounts.createAccount("Ann", "secret1", "ann@x.org", "ann@x.org", P, C, "0");
		try {
			// A wrong password becomes an AuthorizationException carrying the server's text.
			accounts.getAccountByAccountId("ann@x.org", "wrong", P, C);
			fail();
		} catch (AuthorizationException e) {
			assertTrue(e.getMessage().startsWith("Login failed"));
		}
		try {
			// A second account on an address already in use is refused with
			// AccountExistsException.
			accounts.createAccount("Other", "secret9", "ann@x.org", "ann@x.org", P, C, "0");
			fail();
		} catch (AccountExistsException e) {
		}
		try {
			// Password mail to an unknown address fails as a SystemException whose message names
			// the address.
			accounts.sendPassword("nobody@x.org", "", "", P, C);
			fail();
		} catch (SystemException e) {
			assertTrue(e.getMessage().contains("nobody@x.org"));
		}
		try {
			// A date without zero padding is refused. This failure arrives as a plain IOException
			// with the server's text, not as one of the three reply exceptions.
			lists.createGiftList("Birthday", "2026-3-7", ann, "ann@x.org", "secret1", P, C);
			fail();
		} catch (IOException e) {
			assertEquals("Bad due date 2026-3-7", e.getMessage());
		}
		long listId = lists.createGiftList("Birthday", "", ann, "ann@x.org", "secret1", P, C);
		invitations.createGiftListInvitation("bob@x.org", ann, listId, "", "0", "ann@x.org", "secret1", P, C);
		try {
			// Inviting the same address to the same list twice is a SystemException.
			invitations.createGiftListInvitation("bob@x.org", ann, listId, "", "0", "ann@x.org", "secret1", P, C);
			fail();
		} catch (SystemException e) {
			assertEquals("Already invited to this list", e.getMessage());
		}
		long gift = lists.insertGiftRequest(listId, "Book", "", "ann@x.org", "secret1", P, C);
		// Deleting the list takes its gifts with it: no new gift can be added to it, and the
		// earlier gift can no longer take messages.
		lists.deleteGiftList(listId, ann, "ann@x.org", "secret1", P, C);
		try {
			lists.insertGiftRequest(listId, "Pen", "", "ann@x.org", "secret1", P, C);
			fail();
		} catch (IOException e) {
			assertEquals("No such list", e.getMessage());
		}
		try {
			lists.addMessage(gift, ann, "wrapped", "ann@x.org", "secret1", P, C);
			fail();
		} catch (IOException e) {
			assertEquals("No such gift", e.getMessage());
		}
	}

	/**
	 * Lets lambdas that throw checked exceptions sit in one array.
	 */
	interface Call {
		void run() throws Exception;
	}

	@Test
	public void networkFailuresReachTheCaller() throws Exception {
		long ann = accounts.createAccount("Ann", "secret1", "ann@x.org", "ann@x.org", P, C, "0");
		long listId = lists.createGiftList("Birthday", "", ann, "ann@x.org", "secret1", P, C);
		long gift = lists.insertGiftRequest(listId, "Book", "", "ann@x.org", "secret1", P, C);
		// From here every call must fail to connect.
		server.stop();
		for (Call call : new Call[] { () -> accounts.updateAccountName(ann, "Annie", "ann@x.org", "secret1", P, C),
				() -> lists.updateGiftRequest(gift, "Book", true, "", ann, "ann@x.org", "secret1", P, C),
				() -> lists.removeGiftRequest(gift, "ann@x.org", "secret1", P, C),
				() -> lists.updateGiftList("Party", "", listId, "ann@x.org", "secret1", P, C),
				() -> lists.deleteGiftList(listId, ann, "ann@x.org", "secret1", P, C),
				() -> lists.hideGiftList(listId, "ann@x.org", "secret1", P, C) })
			try {
				call.run();
				// fail throws an AssertionError, which the catch below does not take, so a call
				// that succeeds still fails the test.
				fail();
			} catch (IOException e) {
			}
	}
}
