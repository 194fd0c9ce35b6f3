package ananas.sf4lib.server.store;

public interface StoreDriverManager {

    /**
     * Gives null when no driver is registered under the name.
     */
    public StoreDriverInfo getDriverInfo(String name);

    public StoreDriver getDriver(StoreDriverInfo info);

    public void registerDriver(String name, StoreDriver driver);
}
