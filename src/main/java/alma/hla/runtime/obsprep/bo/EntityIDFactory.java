package alma.hla.runtime.obsprep.bo;

/**
 * Hands out the entity ids of business objects. The program sets the implementation at start
 * (InitServices).
 */
public abstract class EntityIDFactory {

    private static EntityIDFactory impl;

    /**
     * This replaces any earlier implementation. Ids already handed out keep their values.
     */
    public static synchronized void setRuntimeImplementation(EntityIDFactory factory) {
        impl = factory;
    }

    /**
     * Synchronized on the class, so all objects ask for ids one at a time.
     */
    static synchronized String createEntityID(BusinessObject bo) {
        if (impl == null) {
            throw new IllegalStateException("No EntityIDFactory set; call InitServices.initModelSupportClasses()");
        }
        return impl.newEntityID(bo);
    }

    /** A new id, unique in this and every imported project. */
    protected abstract String newEntityID(BusinessObject bo);
}
