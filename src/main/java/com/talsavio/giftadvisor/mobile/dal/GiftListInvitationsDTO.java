/*
 * Wraps the server's gift-list invitation calls behind IGiftListInvitationDTO, with one HTTP GET
 * per method. Each method appends dotted query parameters to the base string from the shared
 * static ServerHelper. It then has that helper build a GET carrying the login, password and
 * version strings, runs it on this instance's HttpClient, reads the body as UTF-8 and parses it
 * with Gson into a Jax wrapper. A false status flag hands the raw body to handleException;
 * otherwise the wrapper's message becomes the result. The helper is shared by all instances, while
 * each instance builds its own client when it is constructed.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.JaxGiftListInvitation;
import com.talsavio.giftadvisor.dto.JaxGiftListInvitations;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GiftListInvitationsDTO implements IGiftListInvitationDTO{
	/**
	 * Static, so every instance and call shares one helper; static initialization runs first, so
	 * it is set before the instance field below uses it.
	 */
	private static ServerHelper serverHelper = new ServerHelper();
	/**
	 * Built once per instance and reused by every method of that instance.
	 */
	HttpClient httpClient = serverHelper.getNewHttpClient();
	
	@Override
	public long createGiftListInvitation(String email, long inviterAccount,
			long listId, String listPassword, String facebookId, String login,
			String password, String platformVersion, String clientVersion)
			throws AuthorizationException, IOException, SystemException {
		JaxGiftListInvitation jaxGiftListInvitation;
		// Stays 0 when handleException throws AccountExistsException, so the caller gets 0 in that
		// case.
		long result = 0;

		try
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxGiftListInvitation>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			// For example, email "a b", listId 7 and inviterAccount 3 give
			// createGiftListInvitation.email=a+b&createGiftListInvitation.listId=7&createGiftListInvitation.inviterAccount=3,
			// followed by the password and facebookId parts. URLEncoder.encode throws
			// NullPointerException on a null email or list password.
			ipAddress += "createGiftListInvitation.email=" + URLEncoder.encode(email, "utf-8");
			ipAddress += "&createGiftListInvitation.listId=" + listId;
			ipAddress += "&createGiftListInvitation.inviterAccount=" + inviterAccount;
			ipAddress += "&createGiftListInvitation.password=" + URLEncoder.encode(listPassword, "utf-8");
			// Appended without encoding, so a null id becomes the text "null".
			ipAddress += "&createGiftListInvitation.facebookId=" + facebookId;
			
			// The login and password authenticate the call, while the list password travels only
			// as a query parameter.
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			
			HttpResponse response = httpClient.execute(request);
			String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
			// An empty body makes Gson return null, and the status check below then throws
			// NullPointerException.
			jaxGiftListInvitation = gson.fromJson(responseBody, listType);
			
			// If handleException returns without throwing, control falls through and the message
			// is still read.
			if (!jaxGiftListInvitation.isStatusFlag())
				serverHelper.handleException(responseBody);
			result = jaxGiftListInvitation.getMessage();
		} catch(AuthorizationException e){
			// Passed on unchanged; IOException and SystemException are not caught here either, so
			// only AccountExistsException is absorbed.
			throw e;
		}catch(AccountExistsException e){
			//do nothing
		}
		
		// The long from the response's message field, or 0 as noted above.
		return result;		
	}

	@Override
	public void acceptGiftListInvitation(long invitationId, String accountId,
			String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException, SystemException {
		JaxGiftListInvitation jaxGiftListInvitation;
		Gson gson = new Gson();
		Type listType = new TypeToken<JaxGiftListInvitation>(){}.getType();
		String ipAddress = serverHelper.getIpBase();
		// The invitation id is the only query parameter; the String accountId is passed to
		// getHTTPRequest as the login.
		ipAddress += "acceptGiftListInvitation.invitationId=" + invitationId;		
		
		HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
		
		HttpResponse response = httpClient.execute(request);
		String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
		jaxGiftListInvitation = gson.fromJson(responseBody, listType);
		
		// An AccountExistsException is only printed, so the method returns normally; anything else
		// handleException throws propagates.
		if (!jaxGiftListInvitation.isStatusFlag())
			try {
				serverHelper.handleException(responseBody);
			} catch (AccountExistsException e) {
				e.printStackTrace();
			}
	}

	@Override
	public void removeGiftListInvitation(long invitationId, String accountId,
			String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException, SystemException {
		JaxGiftListInvitation jaxGiftListInvitation;
		Gson gson = new Gson();
		Type listType = new TypeToken<JaxGiftListInvitation>(){}.getType();
		String ipAddress = serverHelper.getIpBase();
		// Follows the same pattern as acceptGiftListInvitation, with only the operation prefix
		// changed.
		ipAddress += "removeGiftListInvitation.invitationId=" + invitationId;		
		
		HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
		
		HttpResponse response = httpClient.execute(request);
		String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
		jaxGiftListInvitation = gson.fromJson(responseBody, listType);
		
		if (!jaxGiftListInvitation.isStatusFlag())
			try {
				serverHelper.handleException(responseBody);
			} catch (AccountExistsException e) {
				e.printStackTrace();
			}
	}

	@Override
	public List<GiftListInvitation> getGiftListinvitations(long accountId,
			String login, String password, String platformVersion,
			String clientVersion) throws AuthorizationException, IOException, SystemException {
		JaxGiftListInvitations jaxGiftListInvitations;
		// Starts as an empty list, which is what the caller receives if AccountExistsException is
		// absorbed below.
		List<GiftListInvitation> result = new ArrayList<GiftListInvitation>();

		try
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxGiftListInvitations>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "getGiftListInvitations.accountId=" + accountId;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			
			HttpResponse response = httpClient.execute(request);
			String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
			jaxGiftListInvitations = gson.fromJson(responseBody, listType);
			
			if (!jaxGiftListInvitations.isStatusFlag())
				serverHelper.handleException(responseBody);
			// Replaces the empty default with the list Gson parsed; a reply without that field
			// leaves it null.
			result = jaxGiftListInvitations.getMessage();
		} catch(AuthorizationException e){
			throw e;
		}catch(AccountExistsException e){
			//do nothing
		}
		
		return result;
	}

	@Override
	public void rejectGiftListInvitation(long invitationId,
			String accountId, String password, String platformVersion,
			String clientVersion) throws AuthorizationException, IOException, SystemException {
		JaxGiftListInvitation jaxGiftListInvitation;
		Gson gson = new Gson();
		Type listType = new TypeToken<JaxGiftListInvitation>(){}.getType();
		String ipAddress = serverHelper.getIpBase();
		// The parameter here is named rejectInvitation, while accept and remove use invitationId.
		ipAddress += "rejectGiftListInvitation.rejectInvitation=" + invitationId;		
		
		HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
		
		HttpResponse response = httpClient.execute(request);
		String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
		jaxGiftListInvitation = gson.fromJson(responseBody, listType);
		
		// As in acceptGiftListInvitation, an AccountExistsException is printed and absorbed.
		if (!jaxGiftListInvitation.isStatusFlag())
			try {
				serverHelper.handleException(responseBody);
			} catch (AccountExistsException e) {
				e.printStackTrace();
			}		
	}
}
