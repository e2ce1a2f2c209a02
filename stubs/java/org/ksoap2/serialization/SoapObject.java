// Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject (ksoap2 is not served): a SOAP
// element with its namespace, name and ordered properties (child elements; values are Strings or
// nested SoapObjects).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /** Value of the first property with this name, null when there is none. */
    public Object getProperty(String name) {
        // ksoap2 throws a RuntimeException for an unknown name; this stub returns null.
        int i = names.indexOf(name);
        return i < 0 ? null : values.get(i);
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    /** ksoap2's form: name{prop=value; prop2=value2; } */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return sb.append('}').toString();
    }
}
