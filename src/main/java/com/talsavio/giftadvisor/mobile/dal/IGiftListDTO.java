package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftRequest;

import java.io.IOException;
import java.util.List;

/**
 * Credentials and version strings always come last. Where a method has two passwords,
 * accountPassword is the caller's credential.
 */
public interface IGiftListDTO {
	public long addMessage(long giftRequestId, long accountId,
			String giftMessage, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * password and name describe the new list. accountPassword authenticates the caller.
	 */
	public long createGiftList(String password, String name, long accountId,
					String login, String accountPassword, String platformVersion,
					String clientVersion)throws AuthorizationException, IOException;

	public void deleteGiftList(long accountId, long giftListId, String login,
									String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	public List<GiftList> getGiftListsByAccount(long accountId,
												String login, String accountPassword,
												String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * The first argument is a gift list id, not an account id.
	 */
	public List<GiftRequest> getGiftRequestsByAccount(long giftListId, String login,
												String accountPassword, String platformVersion,
												String clientVersion)throws AuthorizationException, IOException;

	/**
	 * The id is passed as a String.
	 */
	public List<GiftRequest> getGiftRequestsByAccountId(String giftListsId, String login,
													String password, String platformVersion,
													String clientVersion)throws AuthorizationException, IOException;

	public List<GiftRequest> getGiftRequestsForLinkedAccounts(
														long accountId, String login,
														String password, String platformVersion,
														String clientVersion)throws AuthorizationException, IOException;

	public void hideGiftList(long giftListId, String login,
									String accountPassword, String platformVersion,
									String clientVersion)throws AuthorizationException, IOException;

	public long insertGiftRequest(long giftListId, String name, String description,
								String login, String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	public void removeGiftRequest(long giftRequestId, String login,
											String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	public void unHideGiftList(long giftListId, String login,
								String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * Same split as createGiftList: password belongs to the list, and accountPassword to the
	 * caller.
	 */
	public void updateGiftList(String password, String name,
				long giftListId, String login,
				String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * The purchaser is given both as an id (purchasedBy) and as a display name.
	 */
	public void updateGiftRequest(long giftRequestId, String purchasedByName,
			boolean purchased, String purchasedNote, long purchasedBy,
			String login, String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;
}
