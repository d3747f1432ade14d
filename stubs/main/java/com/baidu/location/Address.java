/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: a plain device
 * service. The address of a fix.
 */
package com.baidu.location;

public class Address {
	public final String address;

	public Address(String address) {
		this.address = address;
	}
}
