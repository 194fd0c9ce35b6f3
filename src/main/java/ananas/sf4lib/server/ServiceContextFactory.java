/*
 * Builds a service context from the settings in a service configuration.
 */
package ananas.sf4lib.server;

public interface ServiceContextFactory {

	public ServiceContext createServiceContext(ServiceConfiguration conf);
}
