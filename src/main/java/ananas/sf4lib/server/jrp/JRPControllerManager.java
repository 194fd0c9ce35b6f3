package ananas.sf4lib.server.jrp;

public interface JRPControllerManager {

	/**
	 * Gives null when no controller is registered under the name.
	 */
	public JRPController getController(String name);

	public void registerController(String name, JRPController ctrl);
}
