/*
 * Client-side calls for gift lists and gift requests over HTTP. Each method appends dotted
 * parameter names to the base address from the shared ServerHelper. It sends the resulting GET
 * with the caller's credentials and version strings, then decodes the UTF-8 JSON reply with Gson
 * into a wrapper whose status flag decides the outcome. When the flag is false, the raw reply goes
 * to ServerHelper.handleException: a SystemException becomes an IOException, an
 * AuthorizationException is passed on, and an AccountExistsException is swallowed so the method
 * returns its default (an empty list, 0, or nothing). On success, list methods return the
 * wrapper's message list and create methods return its message as a long.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftRequest;
import com.talsavio.giftadvisor.dto.JaxAccount;
import com.talsavio.giftadvisor.dto.JaxCreateAccountResponse;
import com.talsavio.giftadvisor.dto.JaxGiftLists;
import com.talsavio.giftadvisor.dto.JaxGiftRequests;
import com.talsavio.giftadvisor.dto.JaxMessage;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GiftListDTO implements IGiftListDTO{
	
	/**
	 * Static, so every instance shares one helper; static fields are set before any instance
	 * initializer runs, which the httpClient initializer below relies on.
	 */
	private  static ServerHelper serverHelper = new ServerHelper();
	/**
	 * Created once per instance and reused for every request that instance sends.
	 */
	HttpClient httpClient = serverHelper.getNewHttpClient();
	
	/**
	 * Returns the list from the reply's message on success, or the initial empty list if an
	 * AccountExistsException is caught.
	 */
	public List<GiftRequest> getGiftRequestsByAccount(long id, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException{
		List<GiftRequest> result = new ArrayList<GiftRequest>();
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxGiftRequests>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			// The query is keyed by login alone; String.valueOf turns a null login into the text
			// "null" before encoding, so a null login still produces a request rather than an
			// exception.
			ipAddress += "getGiftRequestsByLogin.login=" + URLEncoder.encode(String.valueOf(login), "utf-8");
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			// Reading the whole entity into a string consumes it, which lets HttpClient release
			// the connection for the next call on the same client.
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			
			// The reply is decoded before any check, so the wrapper's status flag, not the HTTP
			// status code, decides whether the call succeeded.
			JaxGiftRequests jaxGiftRequests = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxGiftRequests.isStatusFlag() == false)
				try {
					// A reported SystemException is passed on as an IOException, so the payload of
					// the failed reply is never read. Authorization and account-exists errors leave
					// this block as exceptions.
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			// Reached when the flag is true, or when handleException returns without throwing.
			result = jaxGiftRequests.getMessage();
		}
		catch(AuthorizationException e){
			// Rethrown unchanged so a caller can tell a credential failure apart from network and
			// server failures, which both arrive as IOException.
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}
	
	/**
	 * Same flow as getGiftRequestsByAccount, but the server is queried by numeric account id; for
	 * example, id 7 adds the parameter getGiftRequestsForLinkedAccounts.accountId=7.
	 */
	public List<GiftRequest> getGiftRequestsForLinkedAccounts(long id, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException{
		List<GiftRequest> result = new ArrayList<GiftRequest>();
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxGiftRequests>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "getGiftRequestsForLinkedAccounts.accountId=" + id;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			
			JaxGiftRequests jaxGiftRequests = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxGiftRequests.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			result = jaxGiftRequests.getMessage();
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}

	/**
	 * Builds the same getGiftRequestsByLogin URL from the encoded login as
	 * getGiftRequestsByAccount, so both send the same request for the same credentials.
	 */
	public List<GiftRequest> getGiftRequestsByAccountId(String id, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException{
		List<GiftRequest> result = new ArrayList<GiftRequest>();
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxGiftRequests>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "getGiftRequestsByLogin.login=" + URLEncoder.encode(String.valueOf(login), "utf-8");
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			
			JaxGiftRequests jaxGiftRequests = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxGiftRequests.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			result = jaxGiftRequests.getMessage();
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}
	
	/**
	 * Creates a gift request in list listid and returns the long carried in the reply's message,
	 * or 0 if an AccountExistsException is caught.
	 */
	public long insertGiftRequest(long listid, String description, String message, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException{
		long result = 0;
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxCreateAccountResponse>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			// Free text is URL-encoded so spaces and & cannot split the query; a message of "big
			// red bike" is sent as big+red+bike. A null message or description makes URLEncoder
			// throw NullPointerException before any request goes out, and nothing here catches it.
			ipAddress += "createGiftRequest.message=" + URLEncoder.encode(message, "utf-8");
			ipAddress += "&createGiftRequest.description=" + URLEncoder.encode(description, "utf-8");
			// Numbers are appended as decimal text, so listid 42 adds
			// &createGiftRequest.listid=42; only the first parameter is written without a leading
			// &.
			ipAddress += "&createGiftRequest.listid=" + listid;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxCreateAccountResponse jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			// ParseException is not caught in the value-returning methods, so a body that cannot
			// be read reaches the caller instead of yielding 0.
			result = jaxAccount.getMessage(); 
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}


	
	/**
	 * Unlike the value-returning methods, the void methods print and drop ParseException. A
	 * network failure reaches the caller as the IOException of the throws clause.
	 */
	public void updateGiftRequest(long requestid, String description, boolean acquired, String message, long acquiredById,
			String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		
		try{
			Gson gson = new Gson();
			// Only the status flag of the decoded JaxAccount is read; the update returns no value.
			Type listType = new TypeToken<JaxAccount>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "updateGiftRequest.id=" + requestid;
			ipAddress += "&updateGiftRequest.message=" + URLEncoder.encode(message, "utf-8");
			ipAddress += "&updateGiftRequest.description=" + URLEncoder.encode(description, "utf-8");
			// acquiredById goes out as a decimal number and acquired as the literal text true or
			// false.
			ipAddress += "&updateGiftRequest.acquiredById=" + acquiredById;
			ipAddress += "&updateGiftRequest.acquired=" + acquired;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxAccount jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		} catch (ParseException e) {
			// After printing, control falls out of the method, so the caller sees the same outcome
			// as a successful update.
			e.printStackTrace();
		} catch (IOException e) {
			// Rethrown as is, so an IOException wrapping a server-reported SystemException and a
			// network error reach the caller the same way.
			throw e;
		}
	}


	
	/**
	 * Removes by request id alone. Success gives no return value; a failure shows up as a thrown
	 * AuthorizationException or IOException.
	 */
	public void removeGiftRequest(long id, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException,IOException {
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "removeGiftRequest.id=" + id;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxAccount jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
	}


	
	/**
	 * Creates a list for accountId and returns the long from the reply's message, or 0 if an
	 * AccountExistsException is caught. dueDate is only URL-encoded here and never parsed, so its
	 * format is whatever the caller passes.
	 */
	public long createGiftList(String name, String dueDate, long accountId, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		long result = 0;
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxCreateAccountResponse>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "createGiftList.accountId=" + accountId;
			ipAddress += "&createGiftList.name=" + URLEncoder.encode(name, "utf-8");
			ipAddress += "&createGiftList.dueDate=" + URLEncoder.encode(dueDate, "utf-8");
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxCreateAccountResponse jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			result = jaxAccount.getMessage(); 
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}


	
	public void updateGiftList(String newName, String dueDate, long id, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			// The parameter prefix is updatedGiftList; changing the spelling changes the names the
			// server receives.
			ipAddress += "updatedGiftList.id=" + id;
			ipAddress += "&updatedGiftList.newName=" + URLEncoder.encode(newName, "utf-8");
			ipAddress += "&updatedGiftList.dueDate=" + URLEncoder.encode(dueDate, "utf-8");
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxAccount jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
	}

	
	/**
	 * Sends both the list id and the owning account id; success is known only because no exception
	 * was thrown.
	 */
	public void deleteGiftList(long id, long accountId, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "deleteGiftList.id=" + id;
			ipAddress += "&deleteGiftList.accountId=" + accountId;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxAccount jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
	}

	
	/**
	 * Returns the account's gift lists from the JaxGiftLists message, or the initial empty list if
	 * an AccountExistsException is caught.
	 */
	public List<GiftList> getGiftListsByAccount(long id, String login, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		List<GiftList> result = new ArrayList<GiftList>();
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxGiftLists>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "getGiftListsByAccount.accountId=" + id;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			
			JaxGiftLists jaxGiftLists = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxGiftLists.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			result = jaxGiftLists.getMessage();
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}

	/**
	 * Attaches a message to gift giftId on behalf of accountId and returns the long from the
	 * reply's message, or 0 if an AccountExistsException is caught. In the URL, message comes
	 * first, then accountId, then giftId, which differs from the argument order.
	 */
	@Override
	public long addMessage(long giftId, long accountId, String message,
			String login, String password, String platformVersion,
			String clientVersion) throws AuthorizationException, IOException {
		long result = 0;
		
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxCreateAccountResponse>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "addMessage.message=" + URLEncoder.encode(message, "utf-8");
			ipAddress += "&addMessage.accountId=" + accountId;
			ipAddress += "&addMessage.giftId=" + giftId;
			
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxCreateAccountResponse jaxAccount = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxAccount.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			
			result = jaxAccount.getMessage(); 
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		}
		
		return result;
	}

	/**
	 * Only the list id is sent. A failure reaches the caller as AuthorizationException or
	 * IOException.
	 */
	public void hideGiftList(long id, String login, String password,
			String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		try{
			Gson gson = new Gson();
			// JaxMessage is decoded here, where the other void calls use JaxAccount; only its
			// status flag is read.
			Type listType = new TypeToken<JaxMessage>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "hideGiftList.id=" + id;

			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxMessage jaxMessage = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxMessage.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
		
	}

	/**
	 * Same decoding and error handling as hideGiftList, with unHideGiftList.id as the only
	 * parameter.
	 */
	public void unHideGiftList(long id, String login, String password,
			String platformVersion, String clientVersion) throws AuthorizationException, IOException {
		try{
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxMessage>(){}.getType();
			String ipAddress = serverHelper.getIpBase();
			ipAddress += "unHideGiftList.id=" + id;

			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response = httpClient.execute(request);
			String s = EntityUtils.toString(response.getEntity(), "utf-8");
			JaxMessage jaxMessage = gson.fromJson(s,listType);
			
			//if there is an exception, this will throw an exception
			if(jaxMessage.isStatusFlag() == false)
				try {
					serverHelper.handleException(s);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
		}
		catch(AuthorizationException e){
			throw e;
		}
		catch(AccountExistsException e){
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
		
	}

}
