/*
 * Stand-in for the ksoap2 library, which no package registry reached here serves: writes the SOAP
 * 1.1 request envelope and reads the text of the answer's "return" element.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapSerializationEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private final int version;
    private SoapObject bodyOut;
    private Object response;

    public SoapSerializationEnvelope(int version) {
        // The version is stored but never read, so the envelope is always SOAP 1.1; in ksoap2,
        // VER12 switches to the SOAP 1.2 namespaces.
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        this.bodyOut = (SoapObject) soapObject;
    }

    public Object getResponse() {
        return response;
    }

    /** The request document: each property becomes a child element of the operation element. */
    public String escrever() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV)
                .append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:d=\"http://www.w3.org/2001/XMLSchema\">")
                .append("<v:Header/><v:Body><n0:").append(bodyOut.getName())
                .append(" xmlns:n0=\"").append(escapar(bodyOut.getNamespace())).append("\">");
        for (PropertyInfo p : bodyOut.getProperties()) {
            xml.append('<').append(p.getName()).append(" i:type=\"d:").append(tipo(p.getType())).append("\">")
                    .append(p.getValue() == null ? "" : escapar(String.valueOf(p.getValue())))
                    .append("</").append(p.getName()).append('>');
        }
        return xml.append("</n0:").append(bodyOut.getName()).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the answer; a SOAP Fault becomes an IOException with its fault string. */
    public void ler(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(in);
            NodeList faults = doc.getElementsByTagNameNS(ENV, "Fault");
            if (faults.getLength() > 0) {
                // Here a fault is thrown straight away as a plain IOException, whereas ksoap2
                // keeps it as a SoapFault and throws it from getResponse.
                throw new IOException(((Element) faults.item(0)).getTextContent().trim());
            }
            NodeList retorno = doc.getElementsByTagNameNS("*", "return");
            response = retorno.getLength() > 0 ? retorno.item(0).getTextContent() : null;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static String tipo(Object type) {
        if (type == Integer.class) return "int";
        if (type == Boolean.class) return "boolean";
        return "string";
    }

    private static String escapar(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
