/*
 * Declares an empty public class named tester in this package.
 */
package com.talsavio.giftadvisor.mobile.dal;

public class tester {
}
