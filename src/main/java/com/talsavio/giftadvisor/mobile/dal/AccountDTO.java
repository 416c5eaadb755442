/*
 * Client-side IAccountDTO that performs each account operation as an HTTP GET to the server and
 * decodes the JSON reply with Gson. Each method appends its own query parameters to the base
 * address from the shared ServerHelper. ServerHelper then builds the request from the caller's
 * login, password and version strings, and the body is read as UTF-8. Every reply type carries a
 * status flag. When the flag is false, the raw body goes to ServerHelper.handleException, which
 * raises the server-side exception. SystemException is rewrapped as IOException so callers only
 * see the checked exceptions each interface method declares.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.JaxAccount;
import com.talsavio.giftadvisor.dto.JaxAccountExists;
import com.talsavio.giftadvisor.dto.JaxAccounts;
import com.talsavio.giftadvisor.dto.JaxCreateAccountResponse;
import com.talsavio.giftadvisor.dto.Person;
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

class AccountDTO implements IAccountDTO {		
	/**
	 * Static, so every AccountDTO instance shares one helper for the base address, request
	 * building and error decoding.
	 */
	private static ServerHelper serverHelper=new ServerHelper( );
	/**
	 * Built once when the instance is created and reused by the methods that use the field, so a
	 * DTO keeps one client across calls.
	 */
	HttpClient httpClient=serverHelper.getNewHttpClient();


	@Override
	public boolean accountExists(String acountId, String platformVersion, String clientVersion) throws IOException {
		Gson gson = new Gson();
		// TypeToken captures the target type for Gson; for a non-generic class like
		// JaxAccountExists it is the same as the class itself.
		Type listType = new TypeToken<JaxAccountExists>() {}.getType();

		String ipAddress = serverHelper.getIpBase();
		// The id is URL-encoded so characters such as '&' or '=' cannot split the query, e.g.
		// "a&b" is sent as "a%26b".
		ipAddress += "accountExists.accountId="+URLEncoder.encode(acountId,"utf-8");
		// The empty string is passed in the password slot, so this lookup is built without the
		// caller's password.
		HttpGet request = serverHelper.getHTTPRequest(acountId, "", ipAddress, platformVersion, clientVersion);
		HttpClient httpClient = serverHelper.getNewHttpClient();
		HttpResponse response =  httpClient.execute(request);
		String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
		JaxAccountExists jaxAccountExists = gson.fromJson(body, listType);
		// The reply's boolean flag is returned directly. This method has no status-flag check, so
		// a reply without the field simply yields Gson's default false.
		return jaxAccountExists.isMessage();
	}

	
	@Override
	public long createAccount(
				String name, 
				String password, 
				String accountId, 
				String email, 
				String platformVersion,
				String clientVersion,
				String facebookId
			) throws AccountExistsException, IOException {
		long result = 0;
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxCreateAccountResponse>() {}.getType();

			String ipAddress = serverHelper.getIpBase();
			// Each parameter is prefixed with '&' and encoded separately, so a name containing '&'
			// stays one value.
			ipAddress+="&createAccount.name="+URLEncoder.encode(name,"utf-8");
			ipAddress+="&createAccount.accountId="+URLEncoder.encode(accountId,"utf-8");
			ipAddress+="&createAccount.email="+URLEncoder.encode(email,"utf-8");
			ipAddress+="&createAccount.facebookId="+URLEncoder.encode(facebookId,"utf-8");
			// The password is not placed in the query; it goes to getHTTPRequest together with
			// accountId.
			HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
			JaxCreateAccountResponse jaxAccount = gson.fromJson(body, listType);
			// A false status flag means the server reported an error. handleException turns the
			// body into a thrown exception, and SystemException is converted to IOException
			// because this method does not declare it.
			if (!jaxAccount.isStatusFlag()) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} 
			// Reached only when the flag is true or handleException returned without throwing; the
			// long in the reply's message field becomes the result.
			result = jaxAccount.getMessage();
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException e) {
			// Rethrown unchanged so callers can tell an already-taken accountId apart from other
			// failures.
			throw e;
		} catch (AuthorizationException ae) {
			// createAccount does not declare AuthorizationException, so credential failures reach
			// the caller as IOException with the original as cause.
			throw new IOException(ae.getMessage(), ae);
		}
		return result;
	}


	@Override
	public void updateAccountName(
				long id, 
				String name, 
				String accountId, 
				String password, 
				String platformVersion,
				String clientVersion
			) throws AuthorizationException, IOException {
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>() {}.getType();

			String ipAddress = serverHelper.getIpBase();
			// The numeric id is appended without encoding, since a long prints only digits and an
			// optional '-'.
			ipAddress += "updateAccountName.id="+id;
			ipAddress += "&updateAccountName.name="+URLEncoder.encode(name,"utf-8");
			HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
			JaxAccount jaxAccount = gson.fromJson(body, listType);
			if (!jaxAccount.isStatusFlag()) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} 
		} catch (AuthorizationException ae) {
			// Rethrown as is so the caller can react to rejected credentials separately from I/O
			// failures.
			throw ae;			
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException aee) {
		} catch (ParseException e) {
				e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
		
	}


	@Override
	public void updateAccountEmail(
				long id, 
				String email, 
				String accountId, 
				String password, 
				String platformVersion,
				String clientVersion
			) throws AuthorizationException, IOException {
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>() {}.getType();

			String ipAddress = serverHelper.getIpBase();
			ipAddress += "updateAccountEmail.id="+id;
			ipAddress += "&updateAccountEmail.name="+URLEncoder.encode(email,"utf-8");
			HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
			JaxAccount jaxAccount = gson.fromJson(body, listType);
			if (!jaxAccount.isStatusFlag()) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} 
		} catch (AuthorizationException ae) {
			throw ae;
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException e) {
		} catch (ParseException e) {
				e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}		
		
	}


	@Override
	public Account getAccount(
				long id, 
				String accountId, 
				String password, 
				String platformVersion,
				String clientVersion
			) throws AuthorizationException, IOException {
		// Starts as a blank Account that is returned unless the server reply replaces it.
		Account result = new Account();
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>() {}.getType();

			String ipAddress = serverHelper.getIpBase();
			ipAddress += "getAccount.id="+id;
			HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
			JaxAccount jaxAccount = gson.fromJson(body, listType);
			if (!jaxAccount.isStatusFlag()) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} 
			// On success the reply's message field carries the whole Account object.
			result = jaxAccount.getMessage();
		} catch (AuthorizationException ae) {
			throw ae;
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException e) {
		}
		return result;
	}


	@Override
	public void resetPassword(
				long id, 
				String newPassword, 
				String accountId, 
				String password, 
				String platformVersion,
				String clientVersion
			) throws AuthorizationException, IOException {
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>() {}.getType();

			String ipAddress = serverHelper.getIpBase();
			ipAddress += "resetPassword.id="+id;
			// The new password travels URL-encoded in the query, while the current password goes
			// to getHTTPRequest for authentication.
			ipAddress += "&resetPassword.password="+URLEncoder.encode(newPassword,"utf-8");
			HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
			JaxAccount jaxAccount = gson.fromJson(body, listType);
			if (!jaxAccount.isStatusFlag()) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} 
		} catch (AuthorizationException ae) {
			throw ae;			
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException aee) {
		} catch (ParseException e) {
				e.printStackTrace();
		} catch (IOException e) {
			throw e;
		}
		
	}


	@Override
	public List<Person> getPersonsForAccount(
			long id,
			String accountId,
			String password,
			String platformVersion,
			String clientVersion)
			throws AuthorizationException, IOException {
		return null;
	}


	@Override
	public List<Account> getLinkedAccounts(
				long id, 
				String accountId, 
				String password, 
				String platformVersion,
				String clientVersion
			) throws AuthorizationException, IOException {
		// Starts as an empty list that is returned unless the server reply replaces it.
		List<Account> result = new ArrayList<Account>();
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccounts>() {}.getType();

			String ipAddress = serverHelper.getIpBase();
			ipAddress += "getLinkedAccounts.id="+id;
			HttpGet request = serverHelper.getHTTPRequest(accountId, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString(response.getEntity(), "utf-8"); 
			JaxAccounts jaxAccounts = gson.fromJson(body, listType);
			if (!jaxAccounts.isStatusFlag()) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					throw new IOException(e.getMessage(), e);
				}
			} 
			// The reply's message field holds the list of linked accounts and replaces the empty
			// default.
			result = jaxAccounts.getMessage();
		} catch (AuthorizationException ae) {
			throw ae;
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException e) {
		}
		return result;
	}


	@Override
	public Account getAccountByAccountId(
			String login, 
			String password, 
			String platformVersion,
			String clientVersion
		) throws AuthorizationException, IOException {
		Account result = new Account();
		try {
			Gson gson = new Gson();
			Type listType = new TypeToken<JaxAccount>() {}.getType();
			
			String ipAddress = serverHelper.getIpBase();
			// The login is both the account looked up and the credential passed to getHTTPRequest
			// on the next line.
			ipAddress += "getAccountByAccountId.accountId="+URLEncoder.encode(login,"utf-8");
			HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
			HttpResponse response =  httpClient.execute(request);
			String body = EntityUtils.toString( response.getEntity(), "utf-8"); 
			JaxAccount jaxAccount = gson.fromJson(body, listType);
			if ( !jaxAccount.isStatusFlag() ) {
				try {
					serverHelper.handleException(body);
				} catch (SystemException e) {
					// String.valueOf turns a null message into "null", so startsWith never throws.
					// For example, "Login failed: bad password" becomes an AuthorizationException,
					// while any other message becomes an IOException.
					if ( String.valueOf(e.getMessage()).startsWith("Login failed") ) {
						throw new AuthorizationException(e.getMessage());
					}
					throw new IOException(e.getMessage(), e);
				}
			} 
			result = jaxAccount.getMessage();
		} catch (AuthorizationException ae) {
			throw ae;
		} catch (com.talsavio.giftadvisor.dto.AccountExistsException aee) {
		}
		return result;
	}


	@Override
	public void sendPassword(
				String email, 
				String login, 
				String password, 
				String platformVersion,
				String clientVersion
			) throws IOException, SystemException {
		Gson gson = new Gson();
		Type listType = new TypeToken<JaxAccount>() {}.getType();

		String ipAddress = serverHelper.getIpBase();
		// The query key is spelled "sendPassWord" here, unlike the other operation prefixes.
		ipAddress += "sendPassWord.email="+URLEncoder.encode(email,"utf-8");
		HttpGet request = serverHelper.getHTTPRequest(login, password, ipAddress, platformVersion, clientVersion);
		HttpResponse response =  httpClient.execute(request);
		String body = EntityUtils.toString( response.getEntity(), "utf-8"); 
		JaxAccount jaxAccount = gson.fromJson(body, listType);
		// SystemException from handleException propagates because this method declares it. The
		// other two exception types are caught and printed, so the call returns normally for them.
		if ( !jaxAccount.isStatusFlag() ) {
			try {
				serverHelper.handleException(body);
			} catch (AuthorizationException e) {
				e.printStackTrace();
			} catch (com.talsavio.giftadvisor.dto.AccountExistsException e) {
				e.printStackTrace();
			}
		}
	}
}
