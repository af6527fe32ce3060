/*
 * Posts form-encoded requests. serviceRequest joins the parameters into key=value pairs separated
 * by &, URL-encoding each part as UTF-8, then opens a POST connection to the configured address
 * plus the method name and writes the form as the body. NetworkConnection.readReply reads the
 * reply. The address is read from the system property on every call, so setting the property
 * before a call redirects that call.
 */
package com.sylenor.Util;

import com.sylenor.NetworkConnection.NetworkConnection;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls the wallet web services: each method is posted as a form to the service address followed
 * by the method's name. The address is the system property "sylenor.service.url", by default the
 * service on this machine.
 */
public class WebserviceCall {
    public static final String ADDRESS_PROPERTY = "sylenor.service.url";

    /**
     * Returns the reply's text, or "" when the service can't be reached. A null value is sent
     * empty.
     */
    public String serviceRequest(String method, HashMap<String, String> params) {
        StringBuilder form = new StringBuilder();
        try {
            // HashMap iteration order is unspecified, so the order of the pairs in the body can
            // differ between runs.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            String address = System.getProperty(ADDRESS_PROPERTY, "http://localhost:8080/service/");
            HttpURLConnection connection = (HttpURLConnection) new URL(address + method).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return NetworkConnection.readReply(connection);
        } catch (UnsupportedEncodingException e) {
            // UnsupportedEncodingException is a subclass of IOException, so it must be caught
            // first; Java requires UTF-8 support, so this branch turns a checked exception that
            // cannot arise into an unchecked one.
            throw new IllegalStateException(e);
        } catch (IOException e) {
            L.log("WebserviceCall", method + " failed: " + e);
            return "";
        }
    }
}
