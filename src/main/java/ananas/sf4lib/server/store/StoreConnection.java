/*
 * Marker type with no methods that is passed to every StoreDAO call; the DAOs shown cast it to
 * their own connection type.
 */
package ananas.sf4lib.server.store;

public interface StoreConnection {
}
