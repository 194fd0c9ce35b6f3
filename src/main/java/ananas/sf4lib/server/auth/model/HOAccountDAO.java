/*
 * Maps Account objects to and from the two JSON parts a hash-object store keeps. The static part
 * holds creation time and creator hash, and the mutable part holds the auth and token id sets as
 * string arrays. AbstractDao4HOJson is handed a MyDelegate that does the field copying. Helper
 * converts between Set<HashID> and JSONArray and passes null through in both directions.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.store.hashobject.AbstractDao4HOJson;
import ananas.sf4lib.server.store.hashobject.Dao4HOJson;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HOAccountDAO extends AbstractDao4HOJson<Account> {

	static interface Key {
		String sta_creator_hash = "creator_hash";
		String sta_create_time = "create_time";
		String mut_auth_set = "auth_set";
		String mut_token_set = "token_set";
	}

	static class MyDelegate implements Dao4HOJson<Account> {
		@Override
		public Class<Account> modelClass() {
			return Account.class;
		}

		@Override
		public HashID getId(Account obj) {
			return obj.id;
		}

		@Override
		public JSONObject getStatic(Account obj) {
			final JSONObject json = new JSONObject();
			json.put(Key.sta_create_time, obj.create_time);
			json.put(Key.sta_creator_hash, obj.creator_hash);
			return json;
		}

		@Override
		public JSONObject getMutable(Account obj) {
			final JSONObject json = new JSONObject();

			{// 把 set 转为 array
				JSONArray listAuth = Helper.setToArray(obj.authSet);
				JSONArray listToken = Helper.setToArray(obj.tokenSet);
				json.put(Key.mut_auth_set, listAuth);
				json.put(Key.mut_token_set, listToken);
			}

			return json;
		}

		@Override
		public void setModel(Account obj, HashID id, JSONObject static_, JSONObject mutable) {
			obj.id = id;
			{
				// The fastjson getLongValue call yields 0 when the key is absent, so a missing
				// create time reads back as 0.
				obj.create_time = static_.getLongValue(Key.sta_create_time);
				obj.creator_hash = static_.getString(Key.sta_creator_hash);
			}
			// With no mutable part, both sets keep whatever values the object already held.
			if (mutable == null) {
				return;
			}

			JSONArray listToken = mutable.getJSONArray(Key.mut_token_set);
			JSONArray listAuth = mutable.getJSONArray(Key.mut_auth_set);
			obj.authSet = Helper.arrayToSet(listAuth);
			obj.tokenSet = Helper.arrayToSet(listToken);

		}

		@Override
		public void setModel(Account obj, HashID id) {
			obj.id = id;
		}
	}

	public HOAccountDAO() {
		super(new MyDelegate());
	}

	static class Helper {
		public static Set<HashID> arrayToSet(JSONArray array) {
			if (array == null) {
				return null;
			}
			final Set<HashID> set = new HashSet<HashID>();
			// Each element is turned to text with toString and parsed into a HashID. Equal strings
			// collapse into one set entry, so the loaded set can be smaller than the stored array.
			for (Object obj : array) {
				String s = obj.toString();
				HashID id = HashID.Factory.create(s);
				set.add(id);
			}
			return set;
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
	}
}
