/*
 * Static entry point that hands out one shared account DTO and fresh gift-list DTOs.
 */
package com.talsavio.giftadvisor.mobile.dal;

/** Data Access Layer */
public class DAL {
	/**
	 * Created when DAL is loaded; every getAccountDTO caller gets this same instance.
	 */
	static 
		AccountDTO accountDTO = new AccountDTO();
	
	public static IAccountDTO getAccountDTO() {
		return accountDTO;
	}

	public static IGiftListDTO getGiftListDTO() {
		return new GiftListDTO();
	}

	public static IGiftListInvitationDTO getGiftListInvitationDTO() {
		return new GiftListInvitationsDTO();
	}
}
