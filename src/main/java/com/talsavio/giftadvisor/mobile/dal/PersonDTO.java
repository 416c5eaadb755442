/*
 * Implements IPersonDTO without contacting the server: addPerson returns 0, the two list getters
 * return null, and modifyPerson and removePerson return at once. It sets up the static
 * ServerHelper and the per-instance HttpClient the same way the other DTO classes do.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Intrest;
import com.talsavio.giftadvisor.dto.Person;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.HttpClient;

class PersonDTO implements IPersonDTO{
	private static ServerHelper serverHelper = new ServerHelper();
	HttpClient httpClient = serverHelper.getNewHttpClient();

	@Override
	public long addPerson(Person person, String login, String password)
			throws AuthorizationException, IOException {
		return 0;
	}

	@Override
	public void modifyPerson(Person person, String login, String password)
			throws AuthorizationException, IOException {
		
	}

	@Override
	public void removePerson(long personId, String login, String password)
			throws AuthorizationException, IOException {
		
	}

	@Override
	public List<Person> getPersonsForAccount(long accountId, String login,
			String password) throws AuthorizationException, IOException {
		// Callers get null here, not an empty list, so they must check for it.
		return null;
	}

	@Override
	public List<Intrest> getPersonInterests(long personId, String login,
			String password) throws AuthorizationException, IOException {
		return null;
	}

}
