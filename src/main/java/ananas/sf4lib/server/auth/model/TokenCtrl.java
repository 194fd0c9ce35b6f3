/*
 * Handles token requests by method name. "new" creates and stores a token valid for seven days,
 * "get" and "open" report the caller's current token, and "close" deletes the token named by the
 * "token" parameter. Results go into the context's result JSON under set_token and
 * set_token_expire. The random source and the sequence counter are static, so they are shared by
 * every TokenCtrl instance.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

public class TokenCtrl implements JRPController {

	interface Method {
		String close = "close";
		String get = "get";
		String new_ = "new";
		String open = "open";
	}

	@Override
	public void response(RequestContext context) {
		boolean noMethod = false;
		final String method = context.getRequestMethod();
		if (method == null) {
			noMethod = true;
		} else if (method.equals(Method.get)) {
			doGet(context);
		} else if (method.equals(Method.new_)) {
			doNew(context);
		} else if (method.equals(Method.close)) {
			doClose(context);
		} else if (method.equals(Method.open)) {
			doOpen(context);
		} else {
			noMethod = true;
		}
		// A missing or unknown method throws. Under DefaultMasterController this shows up as the
		// "exception" field with success false.
		if (noMethod) {
			throw new RuntimeException("no method: " + method);
		}
	}

	private void doClose(RequestContext context) {
		// Uses the one-argument getParameter and no expiry check, unlike the other handlers, which
		// go through getToken.
		final String tokenId = context.getParameter("token");
		final StoreSession ss = context.getStoreSession();
		StoreTransaction tran = ss.beginTransaction();
		Token token = tran.get(Token.class, tokenId);
		tran.delete(token);
		tran.commit();
	}

	private void doOpen(RequestContext context) {
		final Token token = context.getToken();
		JSONObject json = context.getResultJSON();
		// An unknown, missing or expired token falls through to doNew, so "open" always answers
		// with a token.
		if (token == null) {
			this.doNew(context);
		} else {
			json.put("set_token", token.id.toString());
			json.put("set_token_expire", token.expire);
		}
	}

	// 新建一个 token 并且返回
	private void doNew(RequestContext context) {
		System.out.println(this + ".doNew");
		StoreTransaction tran = context.openStoreTransaction();
		Token token = new Token();
		// 7 days × 24 h × 60 min × 60 s × 1000 ms = 604,800,000 ms, which is added to the current
		// time.
		final long alive = 7L * 24L * 60L * 60L * 1000L;
		token.expire = System.currentTimeMillis() + alive;
		token.random_id = _random.nextInt();
		token.random_index = _id_gen.nextIndex();

		tran.insert(token);
		JSONObject json = context.getResultJSON();
		// This method never assigns token.id itself, so the id must be present once insert
		// returns.
		json.put("set_token", token.id.toString());
		json.put("set_token_expire", token.expire);
	}

	private void doGet(RequestContext context) {
		final Token token = context.getToken();
		JSONObject json = context.getResultJSON();
		// Without a token it waits 100 ms and then replies with need_token. An interrupt is
		// printed, and the reply is still written.
		if (token == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			json.put("error", "need_token");
		} else {
			json.put("set_token", token.id.toString());
			json.put("set_token_expire", token.expire);
		}

	}

	// _id_gen: 生成人工id
	private static final MyIdGen _id_gen = new MyIdGen();

	private static final SecureRandom _random = new SecureRandom();

	private static class MyIdGen {
		private int _index = 0;

		/**
		 * Synchronized so that concurrent requests get distinct values; the first call returns 1.
		 */
		public synchronized int nextIndex() {
			return ++(this._index);
		}

	}

}
