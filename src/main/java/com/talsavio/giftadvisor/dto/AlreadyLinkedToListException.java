/*
 * Checked exception without a message; catching code can tell it apart only by its type.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class AlreadyLinkedToListException extends Exception implements Serializable {

	private static final long serialVersionUID = 4907111615882399624L;

	
}
