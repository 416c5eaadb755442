/*
 * Stand-in for the app's server, which is not part of this project: a small HTTP server that keeps
 * accounts, gift lists, gift requests and invitations in memory and answers every operation the
 * app's DTO classes send, as JSON in the reply types they read. No mail server is here: a password
 * it would mail is recorded in sentMails and printed.
 */
package com.talsavio.giftadvisor.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AlreadyInvitedException;
import com.talsavio.giftadvisor.dto.AlreadyLinkedToListException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Detail;
import com.talsavio.giftadvisor.dto.ExceptionMessageRoot;
import com.talsavio.giftadvisor.dto.Fault;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftadvisor.dto.LinkedAccount;
import com.talsavio.giftadvisor.dto.Message;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GiftServer {

	/** Each list as stored: the members are the accounts that accepted an invitation to it. */
	static class StoredList {
		long id;
		long owner;
		String name;
		String dueDate = "";
		boolean hidden;
		Set<Long> members = new LinkedHashSet<Long>();
	}

	/** Each mail the server would have sent, as "To: <address>" and its text. */
	public final List<String> sentMails = new ArrayList<String>();
	/** Each request's path and query, as a server's access log records them. */
	public final List<String> requestLog = new ArrayList<String>();

	private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
	private final Map<Long, StoredList> lists = new LinkedHashMap<Long, StoredList>();
	private final Map<Long, GiftRequest> requests = new LinkedHashMap<Long, GiftRequest>();
	private final Map<Long, GiftListInvitation> invitations = new LinkedHashMap<Long, GiftListInvitation>();
	private long nextId = 1;
	private final Gson gson = new Gson();
	private HttpServer server;

	/** Starts a server on 127.0.0.1 at the given port, or at a free one for 0. */
	public static GiftServer start(int port) throws IOException {
		GiftServer result = new GiftServer();
		result.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		result.server.createContext("/giftshare", result::handle);
		result.server.start();
		return result;
	}

	/** The base address the app appends its key=value pairs to. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/giftshare?";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String op = "";
		Map<String, String> params = new HashMap<String, String>();
		requestLog.add(exchange.getRequestURI().toString());
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int dot = pair.indexOf('.');
			int eq = pair.indexOf('=');
			if (dot < 0 || eq < dot)
				continue;
			op = pair.substring(0, dot);
			params.put(pair.substring(dot + 1, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String reply;
		try {
			if (exchange.getRequestHeaders().getFirst("clientVersion") == null
					|| exchange.getRequestHeaders().getFirst("platformVersion") == null)
				throw new SystemException("Client version missing");
			JsonObject ok = new JsonObject();
			ok.addProperty("statusFlag", true);
			Object message = answer(op, params, exchange.getRequestHeaders().getFirst("login"),
					exchange.getRequestHeaders().getFirst("password"));
			if (message != null)
				ok.add("message", gson.toJsonTree(message));
			reply = gson.toJson(ok);
		} catch (Exception e) {
			reply = gson.toJson(fault(e));
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The error reply, with the exception named in its Detail. */
	private ExceptionMessageRoot fault(Exception e) {
		Detail detail = new Detail();
		if (e instanceof AuthorizationException)
			detail.setAuthorizationException(e.getMessage());
		else if (e instanceof AccountExistsException)
			detail.setAccountExistsException("Account already exists");
		else if (e instanceof AlreadyInvitedException)
			detail.setSystemException("Already invited to this list");
		else if (e instanceof AlreadyLinkedToListException)
			detail.setSystemException("Already linked to this list");
		else
			detail.setSystemException(String.valueOf(e.getMessage()));
		Fault fault = new Fault();
		fault.setDetail(detail);
		ExceptionMessageRoot root = new ExceptionMessageRoot();
		root.setFault(fault);
		return root;
	}

	/** Does the operation and gives the reply's message, or null for a reply with a status only. */
	private Object answer(String op, Map<String, String> p, String login, String password) throws Exception {
		switch (op) {
		case "accountExists":
			return accountByLogin(p.get("accountId")) != null;
		case "createAccount": {
			if (accountByLogin(p.get("accountId")) != null)
				throw new AccountExistsException();
			Account account = new Account();
			account.setId(nextId++);
			account.setAccountId(p.get("accountId"));
			account.setAccountName(p.get("name"));
			account.setEmail(p.get("email"));
			account.setPw(password);
			accounts.put(account.getId(), account);
			return account.getId();
		}
		case "sendPassWord": {
			Account account = accountByEmail(p.get("email"));
			if (account == null)
				throw new SystemException("No account with email " + p.get("email"));
			String mail = "To: " + account.getEmail() + "\nYour GiftShare password is " + account.getPw();
			sentMails.add(mail);
			System.out.println(mail);
			return null;
		}
		}
		Account caller = accountByLogin(login);
		if (caller == null || !caller.getPw().equals(password))
			throw new AuthorizationException("Login failed. Please check your email and password.");
		switch (op) {
		case "getAccountByAccountId":
			return caller;
		case "getAccount": {
			Account account = accounts.get(Long.parseLong(p.get("id")));
			return account == caller ? caller : withoutPassword(account);
		}
		case "updateAccountName":
			own(caller, p).setAccountName(p.get("name"));
			return null;
		case "updateAccountEmail":
			own(caller, p).setEmail(p.get("name"));
			return null;
		case "resetPassword":
			own(caller, p).setPw(p.get("password"));
			return null;
		case "getLinkedAccounts": {
			Set<Long> ids = new LinkedHashSet<Long>();
			for (StoredList list : lists.values())
				if (list.owner == caller.getId() || list.members.contains(caller.getId())) {
					ids.add(list.owner);
					ids.addAll(list.members);
				}
			ids.remove(caller.getId());
			List<Account> result = new ArrayList<Account>();
			for (long id : ids)
				result.add(withoutPassword(accounts.get(id)));
			return result;
		}
		case "createGiftList": {
			StoredList list = new StoredList();
			list.id = nextId++;
			list.owner = caller.getId();
			list.name = p.get("name");
			list.dueDate = date(p.get("dueDate"));
			lists.put(list.id, list);
			return list.id;
		}
		case "updatedGiftList": {
			StoredList list = owned(caller, p.get("id"));
			list.name = p.get("newName");
			list.dueDate = date(p.get("dueDate"));
			return null;
		}
		case "deleteGiftList": {
			StoredList list = owned(caller, p.get("id"));
			lists.remove(list.id);
			requests.values().removeIf(r -> r.getListId() == list.id);
			invitations.values().removeIf(i -> i.getListId() == list.id);
			return null;
		}
		case "hideGiftList":
		case "unHideGiftList":
			owned(caller, p.get("id")).hidden = op.equals("hideGiftList");
			return null;
		case "getGiftListsByAccount": {
			List<GiftList> result = new ArrayList<GiftList>();
			for (StoredList list : lists.values())
				if (inListsOf(caller, list))
					result.add(giftList(list));
			return result;
		}
		case "createGiftRequest": {
			StoredList list = found(lists, p.get("listid"), "list");
			GiftRequest request = new GiftRequest();
			request.setId(nextId++);
			request.setListId(list.id);
			request.setDescription(p.get("description"));
			request.setMessage(messages(p.get("message")));
			requests.put(request.getId(), request);
			return request.getId();
		}
		case "updateGiftRequest": {
			GiftRequest request = found(requests, p.get("id"), "gift");
			request.setDescription(p.get("description"));
			request.setMessage(messages(p.get("message")));
			request.setAcquired(Boolean.parseBoolean(p.get("acquired")));
			request.setAcquiredByAccountId(Long.parseLong(p.get("acquiredById")));
			return null;
		}
		case "removeGiftRequest": {
			GiftRequest request = found(requests, p.get("id"), "gift");
			owned(caller, String.valueOf(request.getListId()));
			requests.remove(request.getId());
			return null;
		}
		case "addMessage": {
			GiftRequest request = found(requests, p.get("giftId"), "gift");
			List<Message> all = new ArrayList<Message>(List.of(request.getMessages()));
			all.addAll(List.of(messages(p.get("message"))));
			request.setMessage(all.toArray(new Message[0]));
			return (long) all.size();
		}
		case "getGiftRequestsByLogin":
		case "getGiftRequestsForLinkedAccounts": {
			List<GiftRequest> result = new ArrayList<GiftRequest>();
			for (StoredList list : lists.values())
				if (op.equals("getGiftRequestsByLogin") ? inListsOf(caller, list) : list.members.contains(caller.getId()))
					result.addAll(giftList(list).getGiftRequests());
			return result;
		}
		case "createGiftListInvitation": {
			StoredList list = found(lists, p.get("listId"), "list");
			String email = p.get("email");
			Account invited = accountByEmail(email);
			if (invited != null && (invited.getId() == list.owner || list.members.contains(invited.getId())))
				throw new AlreadyLinkedToListException();
			for (GiftListInvitation old : invitations.values())
				if (old.getListId() == list.id && email.equals(old.getInvitedEmail()) && !old.isRejected())
					throw new AlreadyInvitedException();
			GiftListInvitation invitation = new GiftListInvitation();
			invitation.setId(nextId++);
			invitation.setListId(list.id);
			invitation.setInvitedEmail(email);
			invitation.setInviterAccount(caller.getId());
			invitation.setInviterAccountId(caller.getAccountId());
			invitation.setInviterAccountName(caller.getAccountName());
			invitation.setCreated(LocalDate.now().toString());
			invitations.put(invitation.getId(), invitation);
			return invitation.getId();
		}
		case "getGiftListInvitations": {
			List<GiftListInvitation> result = new ArrayList<GiftListInvitation>();
			for (GiftListInvitation invitation : invitations.values())
				if (invitation.getInviterAccount() == caller.getId()
						|| (caller.getEmail() != null && caller.getEmail().equals(invitation.getInvitedEmail()))) {
					invitation.setListName(lists.get(invitation.getListId()).name);
					result.add(invitation);
				}
			return result;
		}
		case "acceptGiftListInvitation": {
			GiftListInvitation invitation = invitationTo(caller, p.get("invitationId"));
			if (!lists.get(invitation.getListId()).members.add(caller.getId()))
				throw new AlreadyLinkedToListException();
			invitation.setAccepted(true);
			return 0L;
		}
		case "rejectGiftListInvitation":
			invitationTo(caller, p.get("rejectInvitation")).setRejected(true);
			return 0L;
		case "removeGiftListInvitation": {
			GiftListInvitation invitation = invitations.get(Long.parseLong(p.get("invitationId")));
			if (invitation == null || invitation.getInviterAccount() != caller.getId())
				throw new SystemException("No such invitation");
			invitations.remove(invitation.getId());
			return 0L;
		}
		default:
			throw new SystemException("Unknown operation " + op);
		}
	}

	private Account accountByLogin(String login) {
		for (Account account : accounts.values())
			if (account.getAccountId().equals(login))
				return account;
		return null;
	}

	private Account accountByEmail(String email) {
		for (Account account : accounts.values())
			if (email.equals(account.getEmail()))
				return account;
		return null;
	}

	/** Whether the list is among the account's lists: its own unless hidden, and those it joined. */
	private static boolean inListsOf(Account account, StoredList list) {
		return (list.owner == account.getId() && !list.hidden) || list.members.contains(account.getId());
	}

	/** The caller's own account, when the id is the caller's. */
	private Account own(Account caller, Map<String, String> p) throws AuthorizationException {
		if (Long.parseLong(p.get("id")) != caller.getId())
			throw new AuthorizationException("Not your account");
		return caller;
	}

	/** What the map holds under the id, or a SystemException naming what is missing. */
	private static <T> T found(Map<Long, T> stored, String id, String what) throws SystemException {
		T value = stored.get(Long.parseLong(id));
		if (value == null)
			throw new SystemException("No such " + what);
		return value;
	}

	/** A list the caller owns. */
	private StoredList owned(Account caller, String id) throws Exception {
		StoredList list = found(lists, id, "list");
		if (list.owner != caller.getId())
			throw new AuthorizationException("Only the list's owner can change it");
		return list;
	}

	/** An invitation sent to the caller's email. */
	private GiftListInvitation invitationTo(Account caller, String id) throws SystemException {
		GiftListInvitation invitation = invitations.get(Long.parseLong(id));
		if (invitation == null || !invitation.getInvitedEmail().equals(caller.getEmail()))
			throw new SystemException("No such invitation");
		return invitation;
	}

	private static Account withoutPassword(Account account) {
		Account result = new Account();
		result.setId(account.getId());
		result.setAccountId(account.getAccountId());
		result.setAccountName(account.getAccountName());
		result.setEmail(account.getEmail());
		return result;
	}

	private static Message[] messages(String text) {
		if (text == null || text.isEmpty())
			return new Message[0];
		Message message = new Message();
		message.setMessage(text);
		return new Message[] { message };
	}

	/** The date of a yyyy-MM-dd'T'HH:mm:ss due date, as yyyy-MM-dd; empty text means no date. */
	private static String date(String text) throws SystemException {
		if (text == null || text.isEmpty())
			return "";
		try {
			return LocalDateTime.parse(text).toLocalDate().toString();
		} catch (DateTimeParseException e) {
			throw new SystemException("Bad due date " + text);
		}
	}

	/** The list as the app reads it, with its owner, gift requests and joined accounts. */
	private GiftList giftList(StoredList list) {
		GiftList result = new GiftList();
		result.setId(list.id);
		result.setName(list.name);
		result.setDueDate(list.dueDate);
		result.setAccountId(list.owner);
		result.setAccountname(accounts.get(list.owner).getAccountName());
		for (GiftRequest request : requests.values())
			if (request.getListId() == list.id) {
				request.setListName(list.name);
				result.getGiftRequests().add(request);
			}
		for (long member : list.members) {
			LinkedAccount linked = new LinkedAccount();
			linked.setName(accounts.get(member).getAccountName());
			linked.setEmail(accounts.get(member).getEmail());
			result.getLinkedAccounts().add(linked);
		}
		return result;
	}
}
