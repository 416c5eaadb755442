/*
 * Declares the gift-list calls: creating, renaming, hiding, showing and deleting lists; adding,
 * updating and removing gift requests and their messages; and reading lists and requests by
 * account, by list or for linked accounts. Every method declares AuthorizationException and
 * IOException, and none declares SystemException.
 */
package com.talsavio.giftadvisor.mobile.dal;

import com.talsavio.giftadvisor.dto.AuthorizationException;
import com.talsavio.giftadvisor.dto.GiftList;
import com.talsavio.giftadvisor.dto.GiftRequest;

import java.io.IOException;
import java.util.List;

/**
 * Credentials and version strings always come last.
 */
public interface IGiftListDTO {
	public long addMessage(long giftRequestId, long accountId,
			String giftMessage, String login,
			String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * The due date is passed as a String, so this interface fixes no date format.
	 */
	public long createGiftList(String name, String dueDate, long accountId,
					String login, String accountPassword, String platformVersion,
					String clientVersion)throws AuthorizationException, IOException;

	public void deleteGiftList(long giftListId, long accountId, String login,
									String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	public List<GiftList> getGiftListsByAccount(long accountId,
												String login, String accountPassword,
												String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * Takes a long gift list id, whereas getGiftRequestsByAccountId below takes a String named
	 * giftListsId.
	 */
	public List<GiftRequest> getGiftRequestsByAccount(long giftListId, String login,
												String accountPassword, String platformVersion,
												String clientVersion)throws AuthorizationException, IOException;

	public List<GiftRequest> getGiftRequestsByAccountId(String giftListsId, String login,
													String password, String platformVersion,
													String clientVersion)throws AuthorizationException, IOException;

	public List<GiftRequest> getGiftRequestsForLinkedAccounts(
														long accountId, String login,
														String password, String platformVersion,
														String clientVersion)throws AuthorizationException, IOException;

	/**
	 * This method and unHideGiftList take no account id, only the list id and the credentials.
	 */
	public void hideGiftList(long giftListId, String login,
									String accountPassword, String platformVersion,
									String clientVersion)throws AuthorizationException, IOException;

	public long insertGiftRequest(long giftListId, String description, String message,
								String login, String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	public void removeGiftRequest(long giftRequestId, String login,
											String password, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	public void unHideGiftList(long giftListId, String login,
								String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * newName and dueDate come before the list id, while in deleteGiftList the id comes first.
	 */
	public void updateGiftList(String newName, String dueDate,
				long giftListId, String login,
				String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;

	/**
	 * The acquired flag and acquiredById are separate arguments, and the interface sets no rule
	 * linking them.
	 */
	public void updateGiftRequest(long giftRequestId, String description,
			boolean acquired, String message, long acquiredById,
			String login, String accountPassword, String platformVersion, String clientVersion)throws AuthorizationException, IOException;
}
