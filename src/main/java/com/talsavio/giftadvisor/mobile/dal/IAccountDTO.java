/*
 * Declares the account calls the mobile client makes to the server: checking and creating
 * accounts, looking one up by login or numeric id, updating its name, email or password, mailing a
 * password, and reading linked accounts and persons. Most methods take a login and password
 * followed by the platform and client version strings, and declare AuthorizationException and
 * IOException.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.Account;
import com.talsavio.giftadvisor.dto.AccountExistsException;
import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Person;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.util.List;

public interface IAccountDTO {

	/**
	 * Declares only IOException, with no authorization failure.
	 */
	boolean accountExists(String accountId, String platformVersion, String clientVersion)
			throws IOException;

	/**
	 * Takes no login pair, only the new account's own id and password; AccountExistsException is
	 * its one failure besides IOException.
	 */
	long createAccount(String name, String password, String accountId,
			String email, String platformVersion,
			String clientVersion, String facebookId)
			throws AccountExistsException, IOException;
	
	/**
	 * The login is the account id.
	 */
	Account getAccountByAccountId(String login, String password, String platformVersion, 
									String clientVersion)throws AuthorizationException, IOException;

	Account getAccount(long accountId, String login, String password, 
						String platformVersion, String clientVersion) throws AuthorizationException, IOException;

	void updateAccountName(long accountId, String name, String login,
								String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException;

	void updateAccountEmail(long accountId, String email,
								String login, String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	void resetPassword(long accountId, String newPassword, String login,
							String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * Declares SystemException and no AuthorizationException, unlike the other methods that take
	 * credentials.
	 */
	void sendPassword(String email, String login, String password, String platformVersion,
							String clientVersion) throws IOException, SystemException;

	List<Account> getLinkedAccounts(long accountId, String login,
									String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * Shares its name with IPersonDTO's method but adds the version strings.
	 */
	List<Person> getPersonsForAccount(long accountId, String login,
						String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;
}
