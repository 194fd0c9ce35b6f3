/*
 * Names a registered store driver; the name is the lookup key.
 */
package ananas.sf4lib.server.store;

public interface StoreDriverInfo {

    public String getName();
}
