package alma.obsprep.ot.valdef;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.LinkedHashMap;
import java.util.Map;

/** Sends a business object and all its parts to the validators registered for their types. */
public class ValidatorSet {

    private final Map<Class<? extends BusinessObject>, AbstractValidator> validators = new LinkedHashMap<>();

    public void add(Class<? extends BusinessObject> type, AbstractValidator validator) {
        validators.put(type, validator);
    }

    /** Validates bo and, depth first, every part below it. */
    public void validate(BusinessObject bo, ProblemListModel plm) {
        for (Map.Entry<Class<? extends BusinessObject>, AbstractValidator> e : validators.entrySet()) {
            if (e.getKey().isInstance(bo)) {
                e.getValue().validate(bo, plm);
            }
        }
        for (BusinessObject part : bo.getParts()) {
            validate(part, plm);
        }
    }
}
