/*
 * Answers the "getInfo" request for an account. It takes the account id from the "this" parameter
 * or, if that is absent, from the account bound to the caller's token. It then loads that Account
 * through a store transaction and writes the id plus a flag saying whether the caller owns it. Any
 * other method name, or none, is reported as an error in the context.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.store.StoreTransaction;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

public class AccountCtrl implements JRPController {
	interface Key {
		String account = "account";
		String includePrivateInfo = "private_info";
	}

	@Override
	public void response(RequestContext context) {
		final String todo = context.getRequestMethod();
		if (todo == null) {
			context.setError("need_do");
		} else if (todo.equals("getInfo")) {
			DoGetInfo.doGetInfo(context);
		} else {
			context.setError("unsupported method : " + todo);
		}
	}

	static class DoGetInfo {

		private static void doGetInfo(RequestContext context) {

			final StoreTransaction tran = context.openStoreTransaction();
			final Token token = context.getToken();
			HashID account_id = null;
			boolean includePrivate = false;
			{
				HashID account_id_req = getHashID(context, "this");
				HashID account_id_tok = getAccountId(token);
				// Example: with no "this" and a token bound to A, the answer is A with private
				// true. With "this" set to B and a token bound to A, it is B with private false.
				if (account_id_req == null) {
					if (account_id_tok == null) {
						context.getRequestThis();
						return;
					} else {
						account_id = account_id_tok;
						includePrivate = true;
					}
				} else {
					account_id = account_id_req;
					// True only when the requested id equals the token's account; a missing token
					// or an unbound token gives false.
					includePrivate = account_id_req.equals(account_id_tok);
				}
			}

			final Account account = tran.get(Account.class, account_id);
			if (account == null) {
				context.setError("account_not_found");
				return;
			}

			final JSONObject res = context.getResultJSON();
			res.put(Key.account, account_id.toString());
			res.put(Key.includePrivateInfo, includePrivate);
		}

		private static HashID getAccountId(Token token) {
			if (token == null) {
				return null;
			} else {
				return token.bind_account_id;
			}
		}

		private static HashID getHashID(RequestContext context, String key) {
			String val = context.getParameter(key, null);
			if (val == null) {
				return null;
			} else {
				return HashID.Factory.create(val);
			}
		}

	}

}
