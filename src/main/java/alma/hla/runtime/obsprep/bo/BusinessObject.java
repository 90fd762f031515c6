package alma.hla.runtime.obsprep.bo;

import alma.hla.runtime.obsprep.interfaces.ModelStructureListener;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base of every business object: a parent link, an entity id, initialisation as a new object,
 * an XML form, a deep copy and the structural model events.
 * <p>
 * The fields of a subclass are copied and written out by reflection: business objects whose
 * parent is the owner (parts) and value types are copied deeply, other business objects are
 * references, lists and arrays are copied element by element, binding beans
 * (alma.entity.xmlbinding) field by field. Fields of other types (helpers, listeners) belong to
 * the object they were built for and are neither copied nor written. A class that declares its
 * own initAttribsAndPartsFrom copies its fields itself.
 */
public abstract class BusinessObject implements IBusinessObject {

    private static final String BINDING_PACKAGE = "alma.entity.xmlbinding.";
    private static final String VALUETYPES_PACKAGE = "alma.valuetypes";

    private BusinessObject parent;
    private String entityID;
    /**
     * Copy-on-write, so a listener may add or remove listeners while an event is being sent. A
     * loop sees the list as it was when the loop began.
     */
    private final List<ModelStructureListener> structureListeners = new CopyOnWriteArrayList<>();

    /** Sets the defaults of a newly created object; the create factories call it. */
    protected void initAsNew() {
    }

    @Override
    public BusinessObject getParent() {
        return parent;
    }

    void setParent(BusinessObject parent) {
        this.parent = parent;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    /** Whether this object carries the spatial setup of the objects below it. */
    public boolean isSpatial() {
        return false;
    }

    public BusinessObject getSpatial() {
        return null;
    }

    /** Whether this object carries the spectral setup of the objects below it. */
    public boolean isSpectral() {
        return false;
    }

    public BusinessObject getSpectral() {
        return null;
    }

    /** The entity id, taken from the EntityIDFactory on first use. */
    public synchronized String getEntityID() {
        if (entityID == null) {
            // Synchronized, so two threads asking together still get one id. The id is fixed from
            // then on, until renewEntityID.
            entityID = EntityIDFactory.createEntityID(this);
        }
        return entityID;
    }

    /** Gives the object a new entity id, from the EntityIDFactory. */
    public synchronized void renewEntityID() {
        entityID = EntityIDFactory.createEntityID(this);
    }

    public void addModelStructureListener(ModelStructureListener l) {
        structureListeners.add(l);
    }

    public void removeModelStructureListener(ModelStructureListener l) {
        structureListeners.remove(l);
    }

    /**
     * To be called by an object after it has taken part as a new part under the given
     * association: makes this object its parent and tells the listeners of this object and of
     * every ancestor.
     */
    protected void partAdded(String association, BusinessObject part, int index) {
        if (part != null) {
            // The parent is set before any listener runs, so listeners already see the part
            // linked.
            part.parent = this;
        }
        Referring.By by = new Referring.By(association, part);
        // Every ancestor's listeners get the event, with themselves as the first argument and this
        // object as the one that changed.
        for (BusinessObject a = this; a != null; a = a.parent) {
            for (ModelStructureListener l : a.structureListeners) {
                l.businessObjectAddedTo(a, this, by, index);
            }
        }
    }

    /** To be called by an object after it has dropped a part of the given association. */
    protected void partRemoved(String association, BusinessObject part) {
        Referring.By by = new Referring.By(association, part);
        for (BusinessObject a = this; a != null; a = a.parent) {
            for (ModelStructureListener l : a.structureListeners) {
                l.businessObjectRemovedFrom(a, this, by);
            }
        }
        // This comes after the events, so listeners still see the part's parent. The link is only
        // cleared if it still points here, so a part already taken by another owner keeps its new
        // parent.
        if (part != null && part.parent == this) {
            part.parent = null;
        }
    }

    /** The business objects held by this one as its parts (their parent is this object), in field order. */
    public List<BusinessObject> getParts() {
        List<BusinessObject> parts = new ArrayList<>();
        // The loop stops before BusinessObject, so the parent, entity id and listeners are never
        // listed, copied or written by reflection.
        for (Class<?> c = getClass(); c != BusinessObject.class; c = c.getSuperclass()) {
            for (Field f : persistentFields(c)) {
                Object v;
                try {
                    v = f.get(this);
                } catch (IllegalAccessException e) {
                    continue;
                }
                Kind k = kindOf(v);
                // Objects inside binding beans are not searched, so they are never listed as
                // parts.
                Collection<?> items = k == Kind.LIST ? (List<?>) v : k == Kind.ARRAY ? arrayItems(v) : List.of();
                if (k == Kind.OBJECT) {
                    items = List.of(v);
                }
                for (Object item : items) {
                    // References to objects owned elsewhere and value types are skipped; only real
                    // parts count.
                    if (item instanceof BusinessObject && ((BusinessObject) item).parent == this
                            && !isValueType(item)) {
                        parts.add((BusinessObject) item);
                    }
                }
            }
        }
        return parts;
    }

    /** A copy of this object and all its parts; the copy has no parent and a new entity id. */
    @SuppressWarnings("unchecked")
    public <T extends BusinessObject> T deepCopy() {
        try {
            return (T) new Copier().copy(this);
        } catch (CopyException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /** Fills this new object from source; see the class comment. */
    protected void initAttribsAndPartsFrom(IBusinessObject source, Copier copier) throws CopyException {
        try {
            for (Class<?> c = getClass(); c != BusinessObject.class; c = c.getSuperclass()) {
                // A class with its own copy method is skipped here, because that method copies its
                // fields itself after calling this one.
                if (declaresOwnCopy(c)) {
                    continue;
                }
                for (Field f : persistentFields(c)) {
                    Object v = f.get(source);
                    // A null field is still set, so it overwrites whatever the constructor put
                    // there. Fields of other kinds keep the new object's own values.
                    if (kindOf(v) != Kind.OTHER) {
                        f.set(this, copier.copyValue(v, (BusinessObject) source, this));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new CopyException("Cannot copy " + getClass().getName(), e);
        }
    }

    private static boolean declaresOwnCopy(Class<?> c) {
        try {
            // getDeclaredMethod sees only methods declared in c itself, so a method it merely
            // inherits does not count.
            c.getDeclaredMethod("initAttribsAndPartsFrom", IBusinessObject.class, Copier.class);
            return true;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    static List<Field> persistentFields(Class<?> c) {
        List<Field> result = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            int m = f.getModifiers();
            // Setting the field accessible here lets every caller read and write private fields.
            if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) {
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    enum Kind { NULL, SIMPLE, VALUE, OBJECT, LIST, ARRAY, BEAN, OTHER }

    static Kind kindOf(Object v) {
        if (v == null) {
            return Kind.NULL;
        }
        // Checked first. Enums count as simple and are written through String.valueOf.
        if (v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof Character
                || v instanceof Enum) {
            return Kind.SIMPLE;
        }
        // Checked before List, so a business object is never treated as a list.
        if (v instanceof BusinessObject) {
            return isValueType(v) ? Kind.VALUE : Kind.OBJECT;
        }
        if (v instanceof List) {
            return Kind.LIST;
        }
        if (v.getClass().isArray()) {
            return Kind.ARRAY;
        }
        // A prefix test, so classes in subpackages of the binding package count as beans too.
        if (v.getClass().getName().startsWith(BINDING_PACKAGE)) {
            return Kind.BEAN;
        }
        return Kind.OTHER;
    }

    private static boolean isValueType(Object v) {
        return v instanceof AbstractDoubleWithUnit || v.getClass().getPackageName().startsWith(VALUETYPES_PACKAGE);
    }

    /** This object and its parts as XML; references to other objects carry their entity id. */
    public String toXml() {
        StringBuilder sb = new StringBuilder();
        writeObject(sb, this);
        return sb.toString();
    }

    private static void writeObject(StringBuilder sb, BusinessObject bo) {
        sb.append('<').append(bo.getClass().getSimpleName()).append(" class=\"").append(bo.getClass().getName())
                .append('"');
        // getEntityID may create the id here, so writing XML needs the EntityIDFactory to be set,
        // or it throws IllegalStateException.
        sb.append(" entityID=\"").append(escape(bo.getEntityID())).append('"');
        sb.append('>');
        // Superclass first, so inherited fields come before the subclass's own fields in the XML.
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = bo.getClass(); c != BusinessObject.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        for (Class<?> c : chain) {
            writeFields(sb, bo, c);
        }
        sb.append("</").append(bo.getClass().getSimpleName()).append('>');
    }

    private static void writeFields(StringBuilder sb, Object owner, Class<?> c) {
        for (Field f : persistentFields(c)) {
            Object v;
            try {
                v = f.get(owner);
            } catch (IllegalAccessException e) {
                continue;
            }
            // Null fields are left out, so the NULL case below is reached only for list and array
            // items.
            if (kindOf(v) != Kind.OTHER && kindOf(v) != Kind.NULL) {
                writeValue(sb, f.getName(), v, owner);
            }
        }
    }

    private static void writeValue(StringBuilder sb, String name, Object v, Object owner) {
        switch (kindOf(v)) {
            case NULL:
                sb.append('<').append(name).append(" null=\"true\"/>");
                break;
            case SIMPLE:
                sb.append('<').append(name).append('>').append(escape(String.valueOf(v))).append("</").append(name)
                        .append('>');
                break;
            case VALUE:
                sb.append('<').append(name).append('>');
                writeObject(sb, (BusinessObject) v);
                sb.append("</").append(name).append('>');
                break;
            case OBJECT:
                BusinessObject bo = (BusinessObject) v;
                // Parts are written inline; any other business object is written only as a ref
                // carrying its entity id.
                if (bo.parent == owner) {
                    sb.append('<').append(name).append('>');
                    writeObject(sb, bo);
                    sb.append("</").append(name).append('>');
                } else {
                    sb.append('<').append(name).append(" ref=\"").append(escape(bo.getEntityID())).append("\"/>");
                }
                break;
            case LIST:
            case ARRAY:
                sb.append('<').append(name).append('>');
                Collection<?> items = v instanceof List ? (List<?>) v : arrayItems(v);
                for (Object item : items) {
                    // Items keep the field's owner, so parts held in a list are nested, not
                    // written as refs.
                    writeValue(sb, "item", item, owner);
                }
                sb.append("</").append(name).append('>');
                break;
            case BEAN:
                sb.append('<').append(name).append('>');
                // Beans are written subclass first, the opposite of the order used for business
                // objects.
                for (Class<?> c = v.getClass(); c != Object.class; c = c.getSuperclass()) {
                    writeFields(sb, v, c);
                }
                sb.append("</").append(name).append('>');
                break;
            default:
                break;
        }
    }

    static List<Object> arrayItems(Object array) {
        List<Object> items = new ArrayList<>();
        // This works for primitive arrays too; Array.get boxes each element.
        for (int i = 0; i < Array.getLength(array); i++) {
            items.add(Array.get(array, i));
        }
        return items;
    }

    private static String escape(String s) {
        // The ampersand must be replaced first, or the entities added by the later replacements
        // would be escaped twice.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String toString() {
        return getName();
    }
}
