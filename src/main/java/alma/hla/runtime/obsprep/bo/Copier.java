package alma.hla.runtime.obsprep.bo;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes one deep copy: creates each copied object and lets it fill itself from its source. An
 * object reached twice is copied once; a reference to a copied object points to its copy.
 */
public class Copier {

    /**
     * Keyed by identity, so distinct objects are copied separately even when equals says they are
     * the same.
     */
    private final Map<BusinessObject, BusinessObject> copies = new IdentityHashMap<>();

    private BusinessObject root;

    @SuppressWarnings("unchecked")
    public <T extends BusinessObject> T copy(T source) throws CopyException {
        BusinessObject done = copies.get(source);
        if (done != null) {
            return (T) done;
        }
        // The first object copied marks the tree. References inside it are copied, references
        // outside it stay shared.
        if (root == null) {
            root = source;
        }
        T target = (T) newInstance(source.getClass());
        // The copy is registered before it is filled, so a cycle back to source gets this copy
        // instead of recursing forever.
        copies.put(source, target);
        target.initAttribsAndPartsFrom(source, this);
        return target;
    }

    /** The copy of a field value of sourceOwner, to be held by targetOwner. */
    Object copyValue(Object v, BusinessObject sourceOwner, BusinessObject targetOwner) throws CopyException {
        switch (BusinessObject.kindOf(v)) {
            case VALUE:
                return copy((BusinessObject) v);
            case OBJECT:
                BusinessObject bo = (BusinessObject) v;
                if (bo.getParent() == sourceOwner) {
                    BusinessObject part = copy(bo);
                    // The part's copy belongs to the new owner. A copy made earlier through a
                    // reference gets its parent here.
                    part.setParent(targetOwner);
                    return part;
                }
                return copies.containsKey(bo) || inTree(bo) ? copy(bo) : bo;
            case LIST:
                List<Object> list = newList(v);
                for (Object item : (List<?>) v) {
                    list.add(copyValue(item, sourceOwner, targetOwner));
                }
                return list;
            case ARRAY:
                // The same component type, so primitive arrays stay primitive and their values are
                // unboxed again by Array.set.
                Object array = Array.newInstance(v.getClass().getComponentType(), Array.getLength(v));
                for (int i = 0; i < Array.getLength(v); i++) {
                    Array.set(array, i, copyValue(Array.get(v, i), sourceOwner, targetOwner));
                }
                return array;
            case BEAN:
                return copyBean(v, sourceOwner, targetOwner);
            default:
                return v;
        }
    }

    /** A new bean of the same class with the same field values (deeply copied). */
    public Object copyBean(Object bean, BusinessObject sourceOwner, BusinessObject targetOwner) throws CopyException {
        Object copy = newInstance(bean.getClass());
        try {
            for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
                for (Field f : BusinessObject.persistentFields(c)) {
                    f.set(copy, copyValue(f.get(bean), sourceOwner, targetOwner));
                }
            }
        } catch (IllegalAccessException e) {
            throw new CopyException("Cannot copy " + bean.getClass().getName(), e);
        }
        return copy;
    }

    /** Whether the object lies in the tree under the first object copied. */
    private boolean inTree(BusinessObject bo) {
        for (BusinessObject p = bo; p != null; p = p.getParent()) {
            if (p == root) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> newList(Object v) throws CopyException {
        try {
            // A list class without a public no-argument constructor, such as an immutable list,
            // comes back as an ArrayList.
            return (List<Object>) v.getClass().getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new ArrayList<>();
        }
    }

    /**
     * A new, empty object of the class: through its no-argument constructor, or else through a
     * constructor taking one binding bean, given a new bean.
     */
    static Object newInstance(Class<?> c) throws CopyException {
        try {
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                if (k.getParameterCount() == 0) {
                    k.setAccessible(true);
                    return k.newInstance();
                }
            }
            // The order of getDeclaredConstructors is unspecified, so with several one-argument
            // constructors any of them may be used. Its argument is built the same way,
            // recursively.
            for (Constructor<?> k : c.getDeclaredConstructors()) {
                if (k.getParameterCount() == 1) {
                    k.setAccessible(true);
                    return k.newInstance(newInstance(k.getParameterTypes()[0]));
                }
            }
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new CopyException("Cannot create a " + c.getName(), e);
        }
        // Classes with neither a no-argument nor a one-argument constructor end here.
        throw new CopyException("No constructor to create a " + c.getName(), null);
    }
}
