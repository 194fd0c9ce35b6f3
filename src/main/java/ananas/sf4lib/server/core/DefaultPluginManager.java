/*
 * Creates each plugin instance as soon as its class name is registered and keeps the instances by
 * class name in registration order; listing hands out name-only infos, which getPlugin resolves
 * back to instances.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.plugin.PluginInfo;
import ananas.sf4lib.server.plugin.PluginManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DefaultPluginManager implements PluginManager {

	private final Map<String, Plugin> _plugins = new LinkedHashMap<String, Plugin>();

	@Override
	public void registerPlugin(String className) {
		try {
			// Reflection failures, such as no accessible no-argument constructor, become
			// RuntimeException; a class that is no Plugin fails the cast with ClassCastException
			// instead.
			Plugin plugin = (Plugin) Class.forName(className).getDeclaredConstructor().newInstance();
			// Registering the same class name again makes a new instance that replaces the old one
			// but keeps its first place in the order.
			this._plugins.put(className, plugin);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException("cannot load plugin: " + className, e);
		}
	}

	@Override
	public List<PluginInfo> listPlugins() {
		final List<PluginInfo> list = new ArrayList<PluginInfo>();
		for (String name : this._plugins.keySet()) {
			// Each info captures only the name, so getPlugin returns whatever instance holds that
			// name when called; an unknown name gives null.
			list.add(() -> name);
		}
		return list;
	}

	@Override
	public Plugin getPlugin(PluginInfo info) {
		return this._plugins.get(info.getClassName());
	}

}
