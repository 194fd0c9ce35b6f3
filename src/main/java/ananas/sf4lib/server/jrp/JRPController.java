/*
 * Responds to one request by working on its request context.
 */
package ananas.sf4lib.server.jrp;

import ananas.sf4lib.server.RequestContext;

public interface JRPController {

	public void response(RequestContext context);
}
