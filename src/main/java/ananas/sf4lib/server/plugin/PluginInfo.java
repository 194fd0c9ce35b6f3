/*
 * Names a registered plugin by the class it was made from.
 */
package ananas.sf4lib.server.plugin;

public interface PluginInfo {

	public String getClassName();
}
