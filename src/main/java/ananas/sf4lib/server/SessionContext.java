/*
 * Gives the service a session belongs to; DefaultRequestContext serves as its own session.
 */
package ananas.sf4lib.server;

public interface SessionContext {

	public ServiceContext getServiceContext();
}
