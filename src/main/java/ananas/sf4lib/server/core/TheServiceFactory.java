/*
 * Creates a DefaultServiceContext for a configuration and then loads plugins into it. The class
 * named by the MasterPluginLoader property is registered with the plugin manager. Each plugin the
 * manager then lists is fetched and handed the service through load.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.ServiceContextFactory;
import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.plugin.PluginInfo;
import ananas.sf4lib.server.plugin.PluginManager;

public class TheServiceFactory implements ServiceContextFactory {

	@Override
	public ServiceContext createServiceContext(ServiceConfiguration conf) {
		final ServiceContext service = new DefaultServiceContext(conf);
		this.loadPlugin(service, conf);
		return service;
	}

	private void loadPlugin(ServiceContext service, ServiceConfiguration conf) {

		String loaderClassName = conf.getProperty("MasterPluginLoader");
		PluginManager pm = service.getPluginManager();

		pm.registerPlugin(loaderClassName);

		// load all plugin
		for (PluginInfo info : pm.listPlugins()) {
			Plugin plugin = pm.getPlugin(info);
			System.out.println("load plugin : " + plugin);
			plugin.load(service);
		}
	}

}
