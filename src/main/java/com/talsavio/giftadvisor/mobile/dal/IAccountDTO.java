package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Person;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.util.List;

/**
 * Most calls take login and password credentials plus platform and client version strings, which
 * are forwarded with each request.
 */
public interface IAccountDTO {

	/**
	 * Takes two passwords and declares only IOException, with no authorization failure.
	 */
	boolean accountExists(String login, String password, String password2)
			throws IOException;

	/**
	 * The only method that declares AccountExistsException.
	 */
	long createAccount(String login, String password, String name,
			String email, String facebookId,
			String platformVersion, String clientVersion)
			throws AccountExistsException, IOException;
	
	/**
	 * Takes the account id as a String and has no clientVersion parameter.
	 */
	Account getAccountByAccountId(String accountId, String login, String password, 
									String platformVersion)throws AuthorizationException, IOException;

	Account getAccount(long accountId, String login, String password, 
						String platformVersion, String clientVersion) throws AuthorizationException, IOException;

	void updateAccountName(long accountId, String name, String login,
								String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException;

	void updateAccountEmail(long accountId, String email,
								String login, String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	void resetPassword(long accountId, String accountPassword, String login,
							String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * Declares SystemException but not AuthorizationException.
	 */
	void sendPassword(String email, String login, String password, String platformVersion,
							String clientVersion) throws IOException, SystemException;

	List<Account> getLinkedAccounts(long accountId, String login,
									String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	List<Person> getPersonsForAccount(long accountId, String login,
						String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;
}
