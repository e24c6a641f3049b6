/*
 * Stand-in for the ksoap2 library, which no package registry reached here serves: only the members
 * the app calls, doing a real SOAP 1.1 call over HTTP POST.
 */
package org.ksoap2;

/** An extra HTTP header sent with a SOAP call. */
public class HeaderProperty {
    private final String key;
    private final String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
