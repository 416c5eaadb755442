/*
 * Static, process-wide holder for the logged-in account and cached server data. It also wraps the
 * DAL services, adding to most calls the account id, the password, and the client strings
 * androidVersion and softwareVersion. setAccount or updateAccounts must run first, because most
 * methods read account and throw NullPointerException while it is null. getGiftListsByAccount
 * fills giftLists and giftRequests, which getGiftListById and getGiftRequestById then search
 * without a server call. updateInvitations and rejectGiftListInvitation store the invitation cache
 * read by getGiftListinvitations.
 */
package com.talsavio.giftshare.mobile;

import android.os.Build;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftadvisor.dto.Person;
import com.talsavio.giftadvisor.dto.SystemException;
import com.talsavio.giftadvisor.mobile.dal.DAL;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DTOAccessor {

	/**
	 * Other accounts that getPerson searches by id; setLinkedAccounts and updateLinkedAccounts
	 * replace the whole list.
	 */
	private static List<Account> linkedAccounts = new ArrayList<Account>();
	private static Account account = null;
	public static boolean isLoggedIn = false; 
	
	/**
	 * Filled only by getGiftListsByAccount and searched by getGiftListById.
	 */
	private static List<GiftList> giftLists = new ArrayList<GiftList>();
	/**
	 * Flattened gift requests of all cached lists, searched by getGiftRequestById.
	 */
	private static List<GiftRequest> giftRequests = new ArrayList<GiftRequest>();
	private static List<GiftListInvitation> giftListInvitations = new ArrayList<GiftListInvitation>();
	
	/**
	 * Client version string sent with DAL calls, taken from SplashScreen.
	 */
	public static String softwareVersion(){
		String result = SplashScreen.getAndroidVersion();
		return result;
	}
	
	public static String androidVersion(){
		// Model "X1" on release "9" gives "android_X1_9".
		String result = "android_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
		return result;
	}
	
	public static List<Account> getLinkedAccounts() {
		return linkedAccounts;
	}
	public static void setLinkedAccounts(List<Account> linkedAccounts) {
		DTOAccessor.linkedAccounts = linkedAccounts;
	}
		
	public static Account getAccount() {
		return account;
	}

	public static void setAccount(Account account) {
		DTOAccessor.account = account;
	}

	/**
	 * An id equal to the own account's id searches its persons; any other id searches linked
	 * accounts. The linked loop has no break, so with duplicate ids the last match is used.
	 * Returns null when nothing matches.
	 */
	public static Person getPerson(long id, long personId) {
		Person result = null;
		if (id == account.getId()) {
			for (Person person : account.getPersons()) 
				if (person.getId() == personId)
					return person;
		}
		else{
			Account ac = null;
			for (Account account : linkedAccounts) 
				if (account.getId()== id)
					ac = account;
			if (ac != null)
				for (Person person : ac.getPersons()) 
					if (person.getId() == personId)
						return person;
		}
		return result;
	}
	
	public static void updateAccounts(String accountId, String password)throws AuthorizationException, IOException, SystemException {
	
		// The account must be replaced first, because updateInvitations reads the new account's
		// credentials.
		account = DAL.getAccountDTO().getAccountByAccountId(accountId, password,androidVersion(),softwareVersion());
		
	    updateInvitations();
	}
	
	/**
	 * Authorization and IO failures are logged and the previous cache is kept; only
	 * SystemException reaches the caller.
	 */
	public static void updateInvitations() throws SystemException {
		
		try {
			giftListInvitations= DAL.getGiftListInvitationDTO().getGiftListinvitations(account.getId(), account.getAccountId(), account.getPw(),androidVersion(),softwareVersion());
		} catch (AuthorizationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static List<GiftListInvitation> getGiftListinvitations() {
		
		return giftListInvitations;
	}
	
	public static void updateLinkedAccounts() throws AuthorizationException, IOException {
	
		linkedAccounts = DAL.getAccountDTO().getLinkedAccounts(account.getId(), account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}
	
	public static boolean  accountExists(String accountId) throws IOException{
		
		return DAL.getAccountDTO().accountExists(accountId, androidVersion(), softwareVersion());
	}

	public static long createAccount(String name, String password, String accountId, String email) throws AccountExistsException, IOException
	{
		return DAL.getAccountDTO().createAccount(name, password, accountId, email, androidVersion(), softwareVersion(), "0");
	}
	
	public static void removeGiftListInvitation(long invitationId) throws AuthorizationException, IOException, SystemException {
		DAL.getGiftListInvitationDTO().removeGiftListInvitation(invitationId, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}

	public static void removeGiftreques(long id)  throws AuthorizationException, IOException {
		DAL.getGiftListDTO().removeGiftRequest(id, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}

	public static void removeGiftList(long id) throws AuthorizationException, IOException {
		DAL.getGiftListDTO().deleteGiftList(id,account.getId(), account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
		
	}
	
	public static void rejectGiftListInvitation(long invitationId) throws AuthorizationException, IOException, SystemException{
		
		DAL.getGiftListInvitationDTO().rejectGiftListInvitation(invitationId, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
		// Refreshes the invitation cache after rejecting; accepting does not refresh it.
		giftListInvitations= DAL.getGiftListInvitationDTO().getGiftListinvitations(account.getId(), account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}

	public static void acceptGiftLitsInvitation(long invitationId)throws AuthorizationException, IOException, SystemException{
		
		DAL.getGiftListInvitationDTO().acceptGiftListInvitation(invitationId, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}

	public static void updateAccountName(String name)throws AuthorizationException, IOException {
		
		DAL.getAccountDTO().updateAccountName(account.getId(), name, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
		}
	
	public static void updateAccountEmail(String email) throws AuthorizationException, IOException {
		
		DAL.getAccountDTO().updateAccountEmail(account.getId(), email, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
		
	}
	
	public static void resetAccountPassword(String password) throws AuthorizationException, IOException {
		
		DAL.getAccountDTO().resetPassword(account.getId(), password, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
		
	}
	
	public static long createGiftList(String name, String dueDate) throws AuthorizationException, IOException{
		// The returned id is what insertGiftRequest and createInvitation link to.
		return DAL.getGiftListDTO().createGiftList(name, dueDate, account.getId(), account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}
	
	public static void updateGiftList(String newName, String dueDate, long id)throws AuthorizationException, IOException {
		DAL.getGiftListDTO().updateGiftList(newName, dueDate, id, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}
	
	public static long insertGiftRequest(long listid, String description, String message)  throws AuthorizationException, IOException {
		return DAL.getGiftListDTO().insertGiftRequest(listid, description, message, account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}

	public static void updateGiftRequest(long giftRequestId, String description, boolean acquired, String message, long acquiredById) throws AuthorizationException, IOException {
		DAL.getGiftListDTO().updateGiftRequest(giftRequestId, description, acquired, message, acquiredById, account.getAccountId(), account.getPw(), androidVersion(),softwareVersion());
	}
	
	public static long createInvitation(GiftListInvitation invitation) throws AuthorizationException, IOException, SystemException{
		// Only the invited email, inviter account and list id are read from the invitation; its
		// other fields, such as password and inviter name, are not sent.
		return DAL.getGiftListInvitationDTO().createGiftListInvitation(invitation.getInvitedEmail(), invitation.getInviterAccount(), invitation.getListId(), "", "0", account.getAccountId(), account.getPw(), androidVersion(), softwareVersion());
	}
	
	/**
	 * On success both caches are cleared and refilled, with each list's requests flattened into
	 * giftRequests. On IOException the empty list is returned and the caches stay as they were.
	 */
	public static List<GiftList> getGiftListsByAccount() throws AuthorizationException	{
		List<GiftList> result = new ArrayList<GiftList>();
		try {
			result = DAL.getGiftListDTO().getGiftListsByAccount(
					account.getId(),
					account.getAccountId(), 
					account.getPw(), 
					androidVersion(), softwareVersion());
			giftLists.clear();
			giftRequests.clear();
			giftLists.addAll(result);
			for (GiftList giftList : result) {
				giftRequests.addAll(giftList.getGiftRequests());
			}
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Linear scan returning the first match. Gives null if the id is absent or the lists were
	 * never loaded.
	 */
	public static  GiftRequest getGiftRequestById(long id) {
		GiftRequest result = null;
		for (GiftRequest request : giftRequests) 
		{
			if (request.getId() == id)
			{
				result = request;
				break;
			}
		}
		

		return result;
	}
	
	/**
	 * A SystemException is logged and yields an empty result.
	 */
	public static List<GiftListInvitation> getReceivedGiftListInvitations() throws AuthorizationException, IOException {
		
		List<GiftListInvitation> invitations = new ArrayList<GiftListInvitation>();
		try {
			invitations = DAL.getGiftListInvitationDTO().getGiftListinvitations(
			account.getId(),
			account.getAccountId(), 
			account.getPw(), 
			androidVersion(), softwareVersion());
		} catch (SystemException e) {
			e.printStackTrace();
		}
		
		return filterReceivedInvitations(invitations);
	}

	public static List<GiftListInvitation> getSentGiftListInvitations() throws AuthorizationException, IOException, SystemException {
		
		List<GiftListInvitation> invitations =  new ArrayList<GiftListInvitation>();
		invitations = DAL.getGiftListInvitationDTO().getGiftListinvitations(
				account.getId(),
				account.getAccountId(), 
				account.getPw(), 
				androidVersion(), softwareVersion());
				
		return filterSentInvitations(invitations);
	}
	
	private static List<GiftListInvitation> filterReceivedInvitations(List<GiftListInvitation> invitations)
	{
		List<GiftListInvitation> result = new ArrayList<GiftListInvitation>();
		String email = getAccount().getEmail();
		for (GiftListInvitation giftListInvitation : invitations) 
		{
			if (!giftListInvitation.isAccepted() && !giftListInvitation.isRejected())
				if (email.equals(giftListInvitation.getInvitedEmail()))
					result.add(giftListInvitation);
		}
		
		return result;
	}
	
	/**
	 * Keeps every invitation sent by this account, whatever its status.
	 */
	private static List<GiftListInvitation> filterSentInvitations(List<GiftListInvitation> invitations)
	{
		List<GiftListInvitation> result = new ArrayList<GiftListInvitation>();
		long accountId = getAccount().getId();
		for (GiftListInvitation giftListInvitation : invitations) 
		{
				if (accountId == giftListInvitation.getInviterAccount())
					result.add(giftListInvitation);
		}
		
		return result;
	}

	/**
	 * Searches only the cache from the last getGiftListsByAccount call.
	 */
	public static GiftList getGiftListById(long  id) {
		
		GiftList result = null;
		for (GiftList giftList : giftLists) 
		{
			if (giftList.getId() == id)
			{
				result = giftList;
				break;
			}
		}
		
		return result;
	}

	public static void sendPassword(String email) throws IOException, SystemException {
		// Needs no logged-in account; empty strings go in place of the credentials.
		DAL.getAccountDTO().sendPassword(email, "", "", androidVersion(), softwareVersion());
		
	}

}
