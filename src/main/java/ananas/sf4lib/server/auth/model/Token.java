/*
 * Holds a token's id and expiry, two random numbers, the current auth JSON, and the ids of its
 * bound account and auths; DefaultRequestContext compares expire with epoch milliseconds.
 */
package ananas.sf4lib.server.auth.model;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

import java.util.Set;

public class Token {

	public HashID id;
	public long expire;
	public int random_id;
	public int random_index;

	public JSONObject auth_now;
	public HashID bind_account_id;
	public Set<HashID> bind_auth_ids;

}
