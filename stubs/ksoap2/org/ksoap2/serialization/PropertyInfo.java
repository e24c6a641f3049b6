/*
 * Stand-in for the ksoap2 library, which no package registry reached here serves: one named
 * parameter of a SOAP operation.
 */
package org.ksoap2.serialization;

public class PropertyInfo {
    private String name;
    private Object type;
    private Object value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
