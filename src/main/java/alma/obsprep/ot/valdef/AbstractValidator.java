package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;

/**
 * Checks one business object and adds what it finds to a problem list. A validator that is not
 * thread-safe (it changes what it checks, or keeps state) runs one object at a time.
 */
public abstract class AbstractValidator {

    /**
     * False by default, so each validator runs one object at a time unless a subclass sets this.
     */
    private boolean validatorThreadSafe;

    protected void setValidatorThreadSafe(boolean validatorThreadSafe) {
        this.validatorThreadSafe = validatorThreadSafe;
    }

    protected abstract void localValidate(BusinessObject bo, ProblemListModel plm);

    /** Checks bo; the problems it buffered are in plm when this returns. */
    public void validate(BusinessObject bo, ProblemListModel plm) {
        if (validatorThreadSafe) {
            localValidate(bo, plm);
        } else {
            // The lock is the validator itself, which one set shares among all objects of its
            // type.
            synchronized (this) {
                localValidate(bo, plm);
            }
        }
        // Flushed after the check and outside the lock; when localValidate throws, this is not
        // reached.
        plm.flushBuffer();
    }
}
