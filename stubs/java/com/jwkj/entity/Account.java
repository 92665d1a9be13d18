// Stand-in for the jwkj camera SDK's Account: the P2P account saved after login.
package com.jwkj.entity;

public class Account {
	public String three_number;
	public String phone;
	public String email;
	public String sessionId;
	public String rCode1;
	public String rCode2;
	public String countryCode;
}
