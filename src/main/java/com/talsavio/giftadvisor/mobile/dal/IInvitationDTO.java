/*
 * Declares the invitation calls that InvitationDTO implements: create, accept and remove. Each
 * takes the login, password and version strings last and declares AuthorizationException and
 * IOException.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.Invitation;

import java.io.IOException;

public interface IInvitationDTO {

	public void removeInvitation(long invitationId, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * InvitationDTO returns the invitation parsed from the server's reply.
	 */
	public Invitation createInvitation(Invitation invitation,
			String login, String password, String platformVersion,
			String clientVersion)throws AuthorizationException, IOException;

	public void acceptInvitation(long invitationId, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

}
