package ananas.sf4lib.server.store;

public interface StoreDAOManager {

    /**
     * Gives the registered DAO for the model class whose connection class fits the driver, or null.
     */
    public StoreDAO get(StoreDriver driver, Class<?> aModelClass);

    public void registerDAO(StoreDAO dao);
}
