/*
 * Checked exception with no declared constructor; callers can only throw it without a message.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class AlreadyInvitedException extends Exception implements Serializable {

	private static final long serialVersionUID = 6663473828060064179L;

}
