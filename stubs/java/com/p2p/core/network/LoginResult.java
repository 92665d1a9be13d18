// Stand-in for the p2p core SDK's LoginResult: the fields of a P2P login answer.
package com.p2p.core.network;

public class LoginResult {
	public String error_code;
	public String contactId;
	public String phone;
	public String email;
	public String sessionId;
	public String rCode1;
	public String rCode2;
	public String countryCode;
}
