/*
 * Maps controller names to controllers in a hash map, so registering a name again replaces the
 * earlier controller and an unknown name gives null.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPControllerManager;

import java.util.HashMap;
import java.util.Map;

final class DefaultControllerManager implements JRPControllerManager {

	private final Map<String, JRPController> _ctrls = new HashMap<String, JRPController>();

	@Override
	public JRPController getController(String name) {
		return this._ctrls.get(name);
	}

	@Override
	public void registerController(String name, JRPController ctrl) {
		this._ctrls.put(name, ctrl);
	}

}
