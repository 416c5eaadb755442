/*
 * Declares the gift-list invitation calls that GiftListInvitationsDTO implements: creating one for
 * an email, listing an account's invitations, and accepting, rejecting or removing one by id.
 * Every method declares AuthorizationException, IOException and SystemException.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftListInvitation;
import com.talsavio.giftadvisor.dto.SystemException;

import java.io.IOException;
import java.util.List;

public interface IGiftListInvitationDTO {

	public long createGiftListInvitation(String email, long inviterAccount,
			long listId, String listPassword, String facebookId, String login,
			String password, String platformVersion, String clientVersion)
			throws AuthorizationException, IOException, SystemException;

	/**
	 * Here the String accountId acts as the login, since GiftListInvitationsDTO passes it to
	 * getHTTPRequest as the login.
	 */
	public void acceptGiftListInvitation(long invitationId, String accountId,
			String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException, SystemException;

	public void removeGiftListInvitation(long invitationId, String accountId,
			String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException, SystemException;

	public List<GiftListInvitation> getGiftListinvitations(
			long accountId, String login, String password,
			String platformVersion, String clientVersion) throws AuthorizationException, IOException, SystemException;

	public void rejectGiftListInvitation(long invitationId,
			String accountId, String password, String platformVersion, String clientVersion) throws AuthorizationException, IOException, SystemException;

}
