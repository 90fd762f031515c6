/*
 * Rebuilds a business object tree from the XML that BusinessObject.toXml writes. read parses the
 * text, then readObject creates each object and registers it by entity id. readFields and
 * readValue walk the child elements and turn each one into a field value: null, a reference, a
 * list or array, a nested object, a binding bean or a simple value. References can point to an
 * object that appears later in the document, so each one is queued in references and run only
 * after the whole tree is built.
 */
package alma.hla.runtime.obsprep.bo;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reads back what {@link BusinessObject#toXml()} writes: the objects with their fields, parts
 * under their owners, references resolved by entity id.
 */
public class XmlReader {

    /**
     * Objects that carry an entityID, keyed by that id, so that "ref" elements can find them once
     * the whole tree has been read.
     */
    private final Map<String, BusinessObject> byId = new HashMap<>();
    /**
     * Deferred steps, run in the order they were queued: reference lookups and array fills.
     */
    private final List<Runnable> references = new ArrayList<>();

    /** The object written in xml; a malformed document or an unknown class is refused. */
    public static BusinessObject read(String xml) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // the program writes no doctype, so none is read and no external entity is resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Element root = factory.newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            XmlReader reader = new XmlReader();
            BusinessObject bo = reader.readObject(root);
            // Runs only after the whole tree is built, so a ref to an object that is written later
            // in the document still resolves.
            reader.references.forEach(Runnable::run);
            return bo;
        } catch (ParserConfigurationException | SAXException | ReflectiveOperationException | CopyException e) {
            throw new IOException("Cannot read the project: " + e.getMessage(), e);
        }
    }

    /**
     * Loads the class without initialising it, and asSubclass rejects any class that is not a
     * BusinessObject before a constructor runs.
     */
    private BusinessObject readObject(Element e) throws ReflectiveOperationException, CopyException {
        // only a business object class is loaded and constructed
        BusinessObject bo = (BusinessObject) Copier.newInstance(
                Class.forName(e.getAttribute("class"), false, XmlReader.class.getClassLoader()).asSubclass(BusinessObject.class));
        if (e.hasAttribute("entityID")) {
            // Sets BusinessObject's own entityID field directly, keeping the id from the document
            // instead of one the new instance may have been given.
            Field id = BusinessObject.class.getDeclaredField("entityID");
            id.setAccessible(true);
            id.set(bo, e.getAttribute("entityID"));
            byId.put(e.getAttribute("entityID"), bo);
        }
        readFields(e, bo, bo);
        return bo;
    }

    /** Sets the fields of target (a business object or a bean held by owner) from e's children. */
    private void readFields(Element e, Object target, BusinessObject owner) throws ReflectiveOperationException, CopyException {
        Map<String, Field> fields = new HashMap<>();
        // Walks from the concrete class up to, but not including, BusinessObject. Subclasses come
        // first, so putIfAbsent keeps the subclass field when names clash.
        for (Class<?> c = target.getClass(); c != BusinessObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : BusinessObject.persistentFields(c)) {
                fields.putIfAbsent(f.getName(), f);
            }
        }
        for (Element child : children(e)) {
            // Child tags that name no persistent field are skipped without error.
            Field f = fields.get(child.getTagName());
            if (f != null) {
                readValue(child, f.getType(), f.getGenericType(), owner, v -> set(f, target, v));
            }
        }
    }

    private static void set(Field f, Object target, Object v) {
        try {
            f.set(target, v);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Hands the value to sink instead of returning it, so a ref can be filled in later by the
     * deferred step.
     */
    private void readValue(Element e, Class<?> type, Type generic, BusinessObject owner, Consumer<Object> sink)
            throws ReflectiveOperationException, CopyException {
        if (e.hasAttribute("null")) {
            sink.accept(null);
        } else if (e.hasAttribute("ref")) {
            String id = e.getAttribute("ref");
            // Looks the id up in byId when the queued step runs, not now.
            references.add(() -> sink.accept(byId.get(id)));
        } else if (List.class.isAssignableFrom(type) || type.isArray()) {
            Class<?> itemType = type.isArray() ? type.getComponentType() : itemType(generic);
            List<Object> items = new ArrayList<>();
            for (Element item : children(e)) {
                // Reserves a slot for each item so the list keeps document order even when an item
                // is a ref that is filled in later.
                int slot = items.size();
                items.add(null);
                readValue(item, itemType, itemType, owner, v -> items.set(slot, v));
            }
            if (type.isArray()) {
                Object array = Array.newInstance(itemType, items.size());
                // references are resolved at the end, so the array is filled then too
                references.add(() -> {
                    for (int i = 0; i < items.size(); i++) {
                        Array.set(array, i, items.get(i));
                    }
                });
                sink.accept(array);
            } else {
                sink.accept(items);
            }
        } else if (!children(e).isEmpty() && children(e).get(0).hasAttribute("class")) {
            BusinessObject bo = readObject(children(e).get(0));
            if (BusinessObject.kindOf(bo) == BusinessObject.Kind.OBJECT) {
                // Only objects of kind OBJECT, the owned parts, get the enclosing business object
                // as their parent; referenced kinds are left alone.
                bo.setParent(owner);
            }
            sink.accept(bo);
        } else if (type.getName().startsWith("alma.entity.xmlbinding.")) {
            Object bean = Copier.newInstance(type);
            // Passes the same owner down, so business objects nested inside a bean are parented to
            // the business object that holds the bean.
            readFields(e, bean, owner);
            sink.accept(bean);
        } else {
            sink.accept(simple(e.getTextContent(), type));
        }
    }

    /**
     * Gives a List field's declared element class. A raw list, or a type argument that is not a
     * plain class such as a wildcard, falls back to String.
     */
    private static Class<?> itemType(Type generic) {
        if (generic instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
            if (arg instanceof Class) {
                return (Class<?>) arg;
            }
        }
        return String.class;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object simple(String text, Class<?> type) {
        if (type == String.class || type == Object.class) {
            // interned, as the program compares status constants with ==
            return text.intern();
        } else if (type == int.class || type == Integer.class) {
            // Uses the wrapper's valueOf on the raw text, so "42" read into an int field becomes
            // 42 and is unboxed when the field is set.
            return Integer.valueOf(text);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text);
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text);
        } else if (type == char.class || type == Character.class) {
            return text.charAt(0);
        } else if (type.isEnum()) {
            // Matches the text against the enum constant names exactly.
            return Enum.valueOf((Class<Enum>) type, text);
        }
        throw new IllegalArgumentException("Cannot read a " + type.getName());
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        // Keeps only element nodes, skipping whitespace text and comments, so indentation in the
        // document does not shift child positions.
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
