/*
 * Adds its parts to a service when loaded into it.
 */
package ananas.sf4lib.server.plugin;

import ananas.sf4lib.server.ServiceContext;

public interface Plugin {

	public void load(ServiceContext service);
}
