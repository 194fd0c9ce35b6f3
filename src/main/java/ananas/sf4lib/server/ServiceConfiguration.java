package ananas.sf4lib.server;

import java.util.Properties;

/*
 * The settings of a service, from a properties set
 */
public class ServiceConfiguration {

	private final Properties _prop;

	public ServiceConfiguration(Properties prop) {
		this._prop = prop;
	}

	public String getProperty(String key) {
		return this._prop.getProperty(key);
	}

	public Properties getProperties() {
		return this._prop;
	}
}
