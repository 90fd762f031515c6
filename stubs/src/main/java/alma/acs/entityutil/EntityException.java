// Stands in for the entity exception of the observatory's common software (ACS entity
// utilities): a failure while handling the entity ids of stored documents.
package alma.acs.entityutil;

public class EntityException extends Exception {

    public EntityException(String message) {
        super(message);
    }
}
