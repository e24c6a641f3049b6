/*
 * Stand-in for the ksoap2 library, which no package registry reached here serves: posts the
 * envelope to the URL over HTTP and hands the answer back to it.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * This call returns nothing and accepts only SoapSerializationEnvelope; in ksoap2, call takes
     * any SoapEnvelope and returns the response headers.
     */
    public void call(String soapAction, SoapSerializationEnvelope envelope, List<HeaderProperty> headers) throws IOException {
        byte[] corpo = envelope.escrever().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setRequestProperty("SOAPAction", soapAction);
            if (headers != null) {
                for (HeaderProperty h : headers) {
                    con.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            try (OutputStream out = con.getOutputStream()) {
                out.write(corpo);
            }
            int status = con.getResponseCode();
            InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream answer = in) {
                envelope.ler(answer);
            }
        } finally {
            con.disconnect();
        }
    }
}
