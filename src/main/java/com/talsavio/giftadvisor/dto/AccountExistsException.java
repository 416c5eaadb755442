/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class AccountExistsException  extends Exception implements Serializable {

	private static final long serialVersionUID = 5645959872794589946L;

	
}
