/*
 * Immutable problem made only through createError and createWarning. Equality compares severity
 * and texts by value but the business object by identity, matching the identityHashCode in
 * hashCode, so the problem list's LinkedHashSet buffer drops a repeat of the same finding on the
 * same object, while distinct objects with equal content stay separate.
 */
package alma.obsprep.problems;

import alma.hla.runtime.obsprep.bo.BusinessObject;

import java.util.Objects;

/** A problem; two problems are equal when they say the same of the same object. */
public class DefaultProblem implements Problem {

    private final Severity severity;
    private final String description;
    private final String resolution;
    private final BusinessObject businessObject;

    private DefaultProblem(Severity severity, String description, String resolution, BusinessObject bo) {
        this.severity = severity;
        this.description = description;
        this.resolution = resolution;
        this.businessObject = bo;
    }

    public static Problem createError(String description, String resolution, BusinessObject bo) {
        return new DefaultProblem(Severity.ERROR, description, resolution, bo);
    }

    public static Problem createWarning(String description, String resolution, BusinessObject bo) {
        return new DefaultProblem(Severity.WARNING, description, resolution, bo);
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getResolution() {
        return resolution;
    }

    @Override
    public BusinessObject getBusinessObject() {
        return businessObject;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DefaultProblem)) {
            return false;
        }
        DefaultProblem p = (DefaultProblem) o;
        // Uses == rather than equals: two business objects with the same content are different
        // targets for a problem.
        return severity == p.severity && Objects.equals(description, p.description)
                && Objects.equals(resolution, p.resolution) && businessObject == p.businessObject;
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts a null description or resolution, and identityHashCode of a null
        // object is 0.
        return Objects.hash(severity, description, resolution, System.identityHashCode(businessObject));
    }

    @Override
    public String toString() {
        // Resolution and object are left out of the display text.
        return severity + ": " + description;
    }
}
