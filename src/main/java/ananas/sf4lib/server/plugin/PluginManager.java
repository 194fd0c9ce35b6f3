package ananas.sf4lib.server.plugin;

import java.util.List;

public interface PluginManager {

	/**
	 * Loads the class and makes one instance of it with its no-argument constructor.
	 */
	public void registerPlugin(String className);

	public List<PluginInfo> listPlugins();

	public Plugin getPlugin(PluginInfo info);
}
