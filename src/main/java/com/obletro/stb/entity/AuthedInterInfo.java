/*
 * Interpretation certification data from the server, with a resume list and one auth entry per
 * language.
 */
package com.obletro.stb.entity;

import java.util.List;

public class AuthedInterInfo extends AuthedBaseInfo {
	public List<String> resume;
	public List<AuthLanguageInfo> auth;

}
