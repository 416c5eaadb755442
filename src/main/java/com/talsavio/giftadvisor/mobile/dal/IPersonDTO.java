/*
 * Declares the person calls: adding, modifying and removing a person, listing the persons of an
 * account and listing a person's interests. Unlike the other interfaces here, none of these
 * methods takes platform or client version strings.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Intrest;
import com.talsavio.giftadvisor.dto.Person;

import java.io.IOException;
import java.util.List;

public interface IPersonDTO {
	long addPerson(Person person, String login, String password)
			throws AuthorizationException, IOException;

	void modifyPerson(Person person, String login, String password)
			throws AuthorizationException, IOException;

	void removePerson(long personId, String login, String password)
			throws AuthorizationException, IOException;

	List<Person> getPersonsForAccount(long accountId, String login,
										String password)throws AuthorizationException, IOException;

	List<Intrest> getPersonInterests(long personId, String login,
										String password)throws AuthorizationException, IOException;

}
