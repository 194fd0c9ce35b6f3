/*
 * Maps Token objects to and from a hash-object store's static and mutable JSON parts, in the same
 * shape as the account mapping. The static part holds the expiry time, the random number and the
 * sequence index. The mutable part carries the current auth JSON, the bound account id as a string
 * and the active auth ids as a string array. MyDelegate copies fields for AbstractDao4HOJson.
 * Helper's null-passing conversions keep an unbound token's account and auth set null across a
 * save and load.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.hashobject.AbstractDao4HOJson;
import ananas.sf4lib.server.store.hashobject.Dao4HOJson;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HOTokenDAO extends AbstractDao4HOJson<Token> implements StoreDAO {

	static interface Key {
		String expire = "expire";
		String random_id = "random_id";
		String random_index = "random_index";

		String mut_current_auth = "current_auth";
		String mut_active_auth = "active_auth";
		String mut_current_account = "current_account";
	}

	static class MyDelegate implements Dao4HOJson<Token> {
		@Override
		public Class<Token> modelClass() {
			return Token.class;
		}

		@Override
		public HashID getId(Token obj) {
			return obj.id;
		}

		@Override
		public JSONObject getStatic(Token obj) {
			JSONObject json = new JSONObject();
			json.put(Key.expire, obj.expire);
			json.put(Key.random_id, obj.random_id);
			json.put(Key.random_index, obj.random_index);
			return json;
		}

		@Override
		public JSONObject getMutable(Token obj) {

			// save current_account
			// save current_auth

			JSONObject json = new JSONObject();
			HashID account = obj.bind_account_id;
			JSONObject auth = obj.auth_now;
			Set<HashID> authSet = obj.bind_auth_ids;

			// 把 Set 转为 Array
			JSONArray listAuth = Helper.setToArray(authSet);

			json.put(Key.mut_current_auth, auth);
			// Stored as a string, or null for an unbound token, and parsed back by
			// Helper.getHashID in setModel.
			json.put(Key.mut_current_account, Helper.toString(account));
			json.put(Key.mut_active_auth, listAuth);

			return json;
		}

		@Override
		public void setModel(Token obj, HashID id, JSONObject static_, JSONObject mutable) {
			obj.id = id;
			// The fastjson getLongValue and getIntValue calls return 0 for absent keys, so a
			// static part lacking them reads as expiry 0 and index 0.
			obj.expire = static_.getLongValue(Key.expire);
			obj.random_id = static_.getIntValue(Key.random_id);
			obj.random_index = static_.getIntValue(Key.random_index);
			// Without a mutable part, the auth and account fields are left as the object already
			// had them.
			if (mutable == null) {
				return;
			}
			obj.auth_now = mutable.getJSONObject(Key.mut_current_auth);
			obj.bind_account_id = Helper.getHashID(mutable, Key.mut_current_account);
			obj.bind_auth_ids = Helper.getHashIDSet(mutable, Key.mut_active_auth);
		}

		@Override
		public void setModel(Token obj, HashID id) {
			obj.id = id;
		}
	}

	public HOTokenDAO() {
		super(new MyDelegate());
	}

	static class Helper {
		public static String toString(HashID id) {
			if (id == null) {
				return null;
			} else {
				return id.toString();
			}
		}

		public static HashID getHashID(JSONObject json, String key) {
			String str = json.getString(key);
			if (str == null) {
				return null;
			} else {
				return HashID.Factory.create(str);
			}
		}

		public static JSONArray setToArray(Set<HashID> aSet) {
			if (aSet == null) {
				return null;
			}
			final JSONArray array = new JSONArray();
			for (HashID id : aSet) {
				array.add(id.toString());
			}
			return array;
		}

		/**
		 * Returns null rather than an empty set when the key is missing, so an absent list and an
		 * empty list stay distinct after loading.
		 */
		public static Set<HashID> getHashIDSet(JSONObject json, String key) {
			JSONArray array = json.getJSONArray(key);
			if (array == null) {
				return null;
			}
			Set<HashID> set = new HashSet<HashID>();
			for (Object obj : array) {
				String s = obj.toString();
				HashID id = HashID.Factory.create(s);
				set.add(id);
			}
			return set;
		}
	}

}
