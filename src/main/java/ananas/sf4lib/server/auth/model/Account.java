/*
 * Holds an account's id, creation time and creator, and the ids of its auths and tokens, as public
 * fields.
 */
package ananas.sf4lib.server.auth.model;

import ananas.xgit4.HashID;

import java.util.Set;

public class Account {

	public HashID id;
	public long create_time;
	public String creator_hash;

	public Set<HashID> authSet;
	public Set<HashID> tokenSet;

}
