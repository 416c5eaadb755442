/*
 * Serializable class with no fields or methods, so an instance carries no data of its own.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class AuthorizationExceptionDetail implements Serializable {

}
