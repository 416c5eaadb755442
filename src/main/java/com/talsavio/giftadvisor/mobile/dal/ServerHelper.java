/*
 * Gathers what every server call uses: the base address, a new pooling HTTP client, a GET request
 * that carries credentials and versions as headers, and the turning of a failed reply into a
 * checked exception. A call builds its URL from getIpBase and sends the request getHTTPRequest
 * gives. It passes a failed body to handleException, which always throws.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.google.gson.Gson;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Detail;
import com.talsavio.giftadvisor.dto.ExceptionMessageRoot;
import com.talsavio.giftadvisor.dto.SystemException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * What every DTO class shares: where the server is, the client that calls it, the credentials sent
 * with each request and the reading of an error reply.
 */
public class ServerHelper {

	/**
	 * System property holding the server's base address. It is read on each call, so a test or the
	 * start can point the app at its own server.
	 */
	public static final String SERVER_PROPERTY = "giftshare.server";
	/**
	 * A server on this machine. The base ends where the first key=value pair follows.
	 */
	public static final String DEFAULT_SERVER = "http://localhost:8080/giftshare?";

	/**
	 * A pooling client, so the DTO instance that DAL shares can be used from several threads.
	 */
	public HttpClient getNewHttpClient() {
		// Each call makes a new client with its own connection pool, so pooling only helps a
		// caller that keeps the client it got.
		return new DefaultHttpClient(new PoolingClientConnectionManager());
	}

	public String getIpBase() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/**
	 * The login, password and versions travel as headers, for the server to check.
	 */
	public HttpGet getHTTPRequest(String login, String password, String url, String platformVersion, String clientVersion) {
		// url must already be complete, base plus query, because nothing is appended here.
		HttpGet request = new HttpGet(url);
		request.setHeader("login", login);
		request.setHeader("password", password);
		request.setHeader("platformVersion", platformVersion);
		request.setHeader("clientVersion", clientVersion);
		return request;
	}

	/**
	 * Reads a reply whose status flag is false and throws the exception its Detail names, with the
	 * server's message. A fault naming no other exception is a SystemException.
	 */
	public void handleException(String body) throws AuthorizationException, AccountExistsException, SystemException {
		// The body is parsed as an ExceptionMessageRoot and read down through its fault to the
		// detail. A non-null field of Detail names the exception kind.
		Detail detail = new Gson().fromJson(body, ExceptionMessageRoot.class).getFault().getDetail();
		// Order decides: a detail naming both an authorization and an account-exists exception
		// throws AuthorizationException.
		if (detail.getAuthorizationException() != null)
			throw new AuthorizationException(detail.getAuthorizationException());
		// The server's text is dropped here, because AccountExistsException is built with no
		// message.
		if (detail.getAccountExistsException() != null)
			throw new AccountExistsException();
		// Reached whenever neither check matched, so this method never returns normally. The
		// message is whatever the detail holds for a system exception, or null if it names none.
		throw new SystemException(detail.getSystemException());
	}
}
