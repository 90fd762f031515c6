package alma.obsprep.bo.annotations;

/**
 * The context a field pattern is edited in, e.g. a Target.
 */
public interface TargetContext {
}
