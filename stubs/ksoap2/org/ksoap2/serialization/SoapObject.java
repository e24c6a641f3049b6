/*
 * Stand-in for the ksoap2 library, which no package registry reached here serves: the operation
 * element of a SOAP request, with its parameters in call order.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public List<PropertyInfo> getProperties() {
        return properties;
    }
}
