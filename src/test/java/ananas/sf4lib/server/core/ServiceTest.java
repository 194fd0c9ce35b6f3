/*
 * Drives the service end to end through its JRP endpoint with flat key/value requests. It covers
 * the token class (new, get, open, close), the account class's getInfo, dispatch errors and one
 * HTTP round trip. One service and one endpoint are built from service.properties in the working
 * directory, once for the class and shared by every test, so records stored by one test stay
 * visible to the others. Expired tokens and tokens bound to an account are inserted straight into
 * the store, because no endpoint request shown here makes them.
 */
package ananas.sf4lib.server.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.auth.model.Account;
import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.store.StoreTransaction;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

public class ServiceTest {

	/**
	 * A well-formed 40-hex id that these tests expect no stored token or account to have.
	 */
	private static final String UNKNOWN = "0123456789012345678901234567890123456789";

	private static Properties _prop;
	private static ServiceContext _service;
	private static JRPEndpoint _endpoint;

	@BeforeClass
	public static void startService() throws Exception {
		_prop = new Properties();
		try (InputStream in = new FileInputStream("service.properties")) {
			_prop.load(in);
		}
		// Must finish before any test runs, because call and storedToken read _service and
		// _endpoint.
		_service = new TheServiceFactory().createServiceContext(new ServiceConfiguration(_prop));
		_endpoint = _service.newEndpoint();
	}

	/**
	 * Reads alternating keys and values, so an odd count throws ArrayIndexOutOfBoundsException at
	 * the last key, and a repeated key keeps its last value. Every reply must echo the exact
	 * request map under "request".
	 */
	private static JSONObject call(String... kv) {
		final Map<String, String> param = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) {
			param.put(kv[i], kv[i + 1]);
		}
		final JSONObject res = _endpoint.request(param);
		assertEquals(param, res.getJSONObject("request"));
		return res;
	}

	private static String newToken() {
		return call("class", "token", "do", "new").getString("set_token");
	}

	private static String storedToken(long expire, HashID account) {
		final Token token = new Token();
		token.expire = expire;
		token.bind_account_id = account;
		// insert fills token.id, which the next line reads.
		_service.openStoreSession().beginTransaction().insert(token);
		return token.id.toString();
	}

	@Test
	public void tokenNew() {
		final long now = System.currentTimeMillis();
		final JSONObject res = call("class", "token", "do", "new");
		assertTrue(res.getBooleanValue("success"));
		final String id = res.getString("set_token");
		assertTrue(id.matches("[0-9a-f]{40}"));
		// The time is taken before the call, so the expiry must fall at least 604800000 ms after
		// it and less than one minute beyond that. For example, with now 1000 an expiry of
		// 604801000 passes.
		final long ahead = res.getLongValue("set_token_expire") - now;
		assertTrue(ahead >= 604800000L && ahead < 604800000L + 60000L);
		// The token is written as a loose object: its first two hex digits name the folder under
		// data/objects and the remaining 38 name the file.
		assertTrue(new File("data/objects/" + id.substring(0, 2), id.substring(2)).isFile());
	}

	@Test
	public void tokenGet() {
		final String id = newToken();
		assertEquals(id, call("class", "token", "do", "get", "token", id).getString("set_token"));
		final JSONObject res = call("class", "token", "do", "get", "token", UNKNOWN);
		assertEquals("need_token", res.getString("error"));
		assertFalse(res.getBooleanValue("success"));
		// One second in the past, so get refuses it exactly as it refuses an unknown id.
		final String expired = storedToken(System.currentTimeMillis() - 1000, null);
		assertEquals("need_token", call("class", "token", "do", "get", "token", expired).getString("error"));
	}

	@Test
	public void tokenOpen() {
		final String id = newToken();
		assertEquals(id, call("class", "token", "do", "open", "token", id).getString("set_token"));
		// open with no token creates a fresh one instead of failing.
		final String other = call("class", "token", "do", "open").getString("set_token");
		assertNotNull(other);
		assertNotEquals(id, other);
		final String expired = storedToken(System.currentTimeMillis() - 1000, null);
		// open replaces an expired token with a new id instead of returning the old one.
		assertNotEquals(expired, call("class", "token", "do", "open", "token", expired).getString("set_token"));
	}

	@Test
	public void tokenClose() {
		final String id = newToken();
		assertTrue(call("class", "token", "do", "close", "token", id).getBooleanValue("success"));
		assertEquals("need_token", call("class", "token", "do", "get", "token", id).getString("error"));
	}

	@Test
	public void accountGetInfo() {
		final StoreTransaction tran = _service.openStoreSession().beginTransaction();
		final Account account = new Account();
		account.create_time = System.nanoTime();
		account.creator_hash = "test";
		tran.insert(account);
		final String aid = account.id.toString();

		JSONObject res = call("class", "account", "do", "getInfo", "this", aid);
		assertTrue(res.getBooleanValue("success"));
		assertEquals(aid, res.getString("account"));
		// Looked up by id alone, the account is found but only public info is given.
		assertFalse(res.getBooleanValue("private_info"));

		// A live token bound to the account unlocks private info. An expired bound token still
		// succeeds, but the reply names no account.
		res = call("class", "account", "do", "getInfo", "token", storedToken(System.currentTimeMillis() + 60000L, account.id));
		assertEquals(aid, res.getString("account"));
		assertTrue(res.getBooleanValue("private_info"));
		res = call("class", "account", "do", "getInfo", "token", storedToken(System.currentTimeMillis() - 1000, account.id));
		assertTrue(res.getBooleanValue("success"));
		assertFalse(res.containsKey("account"));

		assertEquals("account_not_found", call("class", "account", "do", "getInfo", "this", UNKNOWN).getString("error"));
		// A known class with no do gives the error field need_do, while a missing method in
		// dispatchErrors gives an exception text instead.
		assertEquals("need_do", call("class", "account", "this", aid).getString("error"));
	}

	@Test
	public void dispatchErrors() {
		JSONObject res = call("class", "nothing", "do", "new");
		assertNotNull(res.getString("exception"));
		assertFalse(res.getBooleanValue("success"));
		res = call("class", "token");
		// With do absent, the missing method name is printed as null in the exception text.
		assertEquals("no method: null", res.getString("exception"));
		assertFalse(res.getBooleanValue("success"));
	}

	@Test
	public void httpAnswersOverLoopback() throws Exception {
		final Properties prop = new Properties();
		prop.putAll(_prop);
		// Port 0 lets the system pick a free port, which is read back from the server's address.
		prop.setProperty("HttpPort", "0");
		final HttpServer server = HttpMain.start(new ServiceConfiguration(prop));
		try {
			final URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/?class=token&do=new");
			try (InputStream in = url.openStream()) {
				final JSONObject res = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
				assertTrue(res.getBooleanValue("success"));
				assertEquals("new", res.getJSONObject("request").getString("do"));
			}
		} finally {
			// Runs even when an assertion fails, so the port is released.
			server.stop(0);
		}
	}
}
