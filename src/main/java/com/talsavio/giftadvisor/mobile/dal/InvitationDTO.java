/*
 * Sends invitation create, accept and remove calls to the server, with one HTTP GET each. Each
 * method appends query text to ServerHelper's base, builds a GET with the credentials and version
 * strings, reads the body as UTF-8 and parses it with Gson. A false status flag hands the body to
 * handleException. Any exception from it other than AuthorizationException comes back as an
 * IOException with the original as its cause. createInvitation also returns the invitation parsed
 * from the reply.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Invitation;
import com.talsavio.giftadvisor.dto.JaxInvitation;
import com.talsavio.giftadvisor.dto.JaxMessage;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Package-private. The interface declares no SystemException, so each method catches it from
 * handleException and passes it on as an IOException.
 */
class InvitationDTO implements IInvitationDTO{
	
	/**
	 * Shared by all instances, and set during static initialization so the field initializer below
	 * can use it.
	 */
	private static ServerHelper serverHelper = new ServerHelper();
	/**
	 * One client per instance, reused by all three methods.
	 */
	HttpClient httpClient = serverHelper.getNewHttpClient();
	
	@Override
	public void removeInvitation(long invitationId, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException {
		Gson gson = new Gson();
		String ipAddress = serverHelper.getIpBase();
		// For id 42 this appends removeInvitation.invitationId=42.
		ipAddress += "removeInvitation.invitationId=" + invitationId;
		HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);

		HttpResponse response = httpClient.execute(request);
		String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
		// Parsed as a JaxMessage, which supplies the status flag checked below.
		Type listType = new TypeToken<JaxMessage>(){}.getType();
		JaxMessage jaxMessage = gson.fromJson(responseBody, listType);

		// The nested catches pass SystemException and AccountExistsException on as IOException, so
		// only AuthorizationException and IOException reach the caller.
		if (!jaxMessage.isStatusFlag())
			try {
				try {
					serverHelper.handleException(responseBody);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} catch (AccountExistsException e) {
				throw new IOException(e.getMessage(), e);
			}
	}

	@Override
	public Invitation createInvitation(Invitation invitation, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException {
		JaxInvitation jaxInvitation;
		// The value returned comes from getMessage, so it is null when the parsed reply has no
		// invitation in it.
		Invitation result = null;

		try
		{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxInvitation>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			// A null invitation throws NullPointerException here. Null fields are sent as the text
			// "null".
			ipAddress += "createInvitation.invitation.invitedAccountName="+URLEncoder.encode(String.valueOf(invitation.getInvitedAccountName()), "utf-8");
			// The inviter id is a number and is appended as is. With invited name "A", id 5,
			// inviter name "B" and message "hi there", the query reads invitedAccountName=A,
			// inviterAccountId=5, inviterAccountName=B and message=hi+there, each with its
			// createInvitation.invitation prefix and joined by ampersands.
			ipAddress += "&createInvitation.invitation.inviterAccountId="+invitation.getInviterAccountId();
			ipAddress += "&createInvitation.invitation.inviterAccountName="+URLEncoder.encode(String.valueOf(invitation.getInviterAccountName()), "utf-8");
			ipAddress += "&createInvitation.invitation.message="+URLEncoder.encode(String.valueOf(invitation.getMessage()), "utf-8");
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			
			HttpResponse response = httpClient.execute(request);
			String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
			jaxInvitation = gson.fromJson(responseBody, listType);
			
			// SystemException is wrapped right here, while AccountExistsException is wrapped by
			// the outer catch, so the caller sees the same result as with the nested form in
			// removeInvitation.
			if (!jaxInvitation.isStatusFlag())
				try {
					serverHelper.handleException(responseBody);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			// Also reached when handleException returns without throwing.
			result = jaxInvitation.getMessage();
		} catch(AuthorizationException e){
			// Passed on unchanged; only the AccountExistsException handler below rewraps.
			throw e;
		}catch(AccountExistsException e){
			throw new IOException(e.getMessage(), e);
		}
		
		return result;
	}

	@Override
	public void acceptInvitation(long invitationId, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException {
		Gson gson = new Gson();
		String ipAddress = serverHelper.getIpBase();
		// The operation prefix is acceptInvitations, with an s, and the id is its only parameter.
		ipAddress += "acceptInvitations.invitationId=" + invitationId;
		HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);

		HttpResponse response = httpClient.execute(request);
		String responseBody = EntityUtils.toString(response.getEntity(), "utf-8");
		Type listType = new TypeToken<JaxMessage>(){}.getType();
		JaxMessage jaxMessage = gson.fromJson(responseBody, listType);

		// Error handling matches removeInvitation.
		if (!jaxMessage.isStatusFlag())
			try {
				try {
					serverHelper.handleException(responseBody);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} catch (AccountExistsException e) {
				throw new IOException(e.getMessage(), e);
			}
	}

}
