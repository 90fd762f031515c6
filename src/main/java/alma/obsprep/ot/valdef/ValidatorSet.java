package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;
import alma.hla.runtime.obsprep.util.Log;
import alma.obsprep.problems.DefaultProblem;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends a business object and all its parts to the validators registered for their types. */
public class ValidatorSet {

    /**
     * Keeps registration order, so validators run on an object in the order they were added.
     */
    private final Map<Class<? extends BusinessObject>, AbstractValidator> validators = new LinkedHashMap<>();

    public void add(Class<? extends BusinessObject> type, AbstractValidator validator) {
        // A type added again gets the new validator and keeps its first position.
        validators.put(type, validator);
    }

    /**
     * Validates bo and, depth first, every part below it. A validator that fails on an object (an
     * incomplete setup) leaves an error on it and the others go on.
     */
    public void validate(BusinessObject bo, ProblemListModel plm) {
        for (Map.Entry<Class<? extends BusinessObject>, AbstractValidator> e : validators.entrySet()) {
            // An object that is an instance of several registered types goes to each of their
            // validators.
            if (e.getKey().isInstance(bo)) {
                try {
                    e.getValue().validate(bo, plm);
                } catch (RuntimeException ex) {
                    Log.logger(ValidatorSet.class).warning("Validation of " + bo + " failed: " + ex);
                    // The failed run did not flush its buffer, so its problems are listed first,
                    // then the error.
                    plm.flushBuffer();
                    plm.add(DefaultProblem.createError("Unable to validate " + bo.getName() + " (" + ex.getMessage() + ")",
                            "Complete its setup and validate again", bo));
                }
            }
        }
        // Parts are validated even after a validator failed on their owner.
        for (BusinessObject part : bo.getParts()) {
            validate(part, plm);
        }
    }
}
