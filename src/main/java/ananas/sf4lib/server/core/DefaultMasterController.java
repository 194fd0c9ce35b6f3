/*
 * Top-level request handler: it looks up the controller named by the "class" parameter and runs
 * it, and turns any thrown exception into an "exception" message. It then echoes all request
 * parameters under "request". "success" is true only when none of "error", "exception" or "need"
 * is present in the result.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPControllerManager;

import com.alibaba.fastjson.JSONObject;

import java.util.Enumeration;

final class DefaultMasterController implements JRPController {

	@Override
	public void response(RequestContext context) {

		final JSONObject json = context.getResultJSON();
		{

			try {
				JRPControllerManager cm = context.getSessionContext()
						.getServiceContext().getControllerManager();
				String class_ = context.getParameter("class");

				JRPController ctrl = cm.getController(class_);
				ctrl.response(context);

			} catch (Exception e) {
				e.printStackTrace();

				// A null or empty message falls back to the exception's toString, so the exception
				// field is never blank.
				String str = e.getMessage();
				if (str == null) {
					str = "" + e;
				} else if (str.length() == 0) {
					str = "" + e;
				}
				json.put("exception", str);
			}

		}

		boolean respParam = true;
		if (respParam) {
			final JSONObject req = this.requestToJSON(context);
			json.put("request", req);
		}

		{
			String err = json.getString("error");
			String exp = json.getString("exception");
			String ned = json.getString("need");
			json.put("success", ned == null && err == null && exp == null);
		}
	}

	private JSONObject requestToJSON(RequestContext context) {
		final JSONObject json = new JSONObject();
		final Enumeration<String> names = context.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			String value = context.getParameter(name, null);
			json.put(name, value);
		}
		return json;
	}

}
