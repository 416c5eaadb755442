/*
 * Serializable bean collecting details under names that match the exception types: three plain
 * strings, an AuthorizationExceptionAttributes object and an empty AuthorizationExceptionDetail.
 * Each field has a plain getter and setter with no checks, and every field starts null.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class Detail  implements Serializable{

	
	/**
	 * Each field shares its simple name with a type, and in expressions Java resolves such a name
	 * to the field, so inside this class a type's static members must be reached by a qualified
	 * name.
	 */
	String AccountExistsException;
	String AuthorizationException;
	AuthorizationExceptionDetail AuthorizationExceptionDetail;
	AuthorizationExceptionAttributes AuthorizationExceptionAttributes;
	String SystemException;
	

	public String getAuthorizationException() {
		return AuthorizationException;
	}

	/**
	 * No this. prefix is needed because the lowercase parameter name differs from the capitalized
	 * field.
	 */
	public void setAuthorizationException(String authorizationException) {
		AuthorizationException = authorizationException;
	}

	public AuthorizationExceptionDetail getAuthorizationExceptionDetail() {
		return AuthorizationExceptionDetail;
	}

	public void setAuthorizationExceptionDetail(AuthorizationExceptionDetail authorizationExceptionDetail) {
		AuthorizationExceptionDetail = authorizationExceptionDetail;
	}

	public AuthorizationExceptionAttributes getAuthorizationExceptionAttributes() {
		return AuthorizationExceptionAttributes;
	}

	public void setAuthorizationExceptionAttributes(AuthorizationExceptionAttributes authorizationExceptionAttributes) {
		AuthorizationExceptionAttributes = authorizationExceptionAttributes;
	}

	public String getSystemException() {
		return SystemException;
	}

	public void setSystemException(String systemException) {
		SystemException = systemException;
	}

	public String getAccountExistsException() {
		return AccountExistsException;
	}

	public void setAccountExistsException(String accountExistsException) {
		AccountExistsException = accountExistsException;
	}
}
