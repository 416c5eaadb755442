/*
 * Serializable bean with one package-private string, read and written through getXmlnsNs2 and
 * setXmlnsNs2 without checks.
 */
package com.talsavio.giftadvisor.dto;

import java.io.Serializable;

public class AuthorizationExceptionAttributes implements Serializable {

	String xmlnsns2;

	public String getXmlnsNs2() {
		return xmlnsns2;
	}

	public void setXmlnsNs2(String xmlnsNs2) {
		this.xmlnsns2 = xmlnsNs2;
	}
	
	
}
