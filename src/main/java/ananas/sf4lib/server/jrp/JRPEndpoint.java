package ananas.sf4lib.server.jrp;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface JRPEndpoint {

	/**
	 * Answers one request, given its parameters, with the result JSON.
	 */
	public JSONObject request(Map<String, String> param);
}
