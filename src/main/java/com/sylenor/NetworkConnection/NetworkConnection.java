/*
 * Fetches JSON over HTTP: getResponse opens a GET connection, readReply drains its body into one
 * string, and that string is parsed as a JSON object. readReply is public and static so the form
 * posts in WebserviceCall can reuse it.
 */
package com.sylenor.NetworkConnection;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the recharge and bill-pay requests, whose parameters travel in the URL.
 */
public class NetworkConnection {

    /**
     * Does an HTTP GET of url and parses the reply. Each space of url is sent as %20, as the phone's
     * HttpURLConnection does. When the server can't be reached the reply is empty, which throws
     * JSONException.
     */
    public JSONObject getResponse(String url) throws JSONException {
        String reply = "";
        try {
            reply = readReply((HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection());
        } catch (IOException e) {
            Log.w("NetworkConnection", "GET failed: " + e);
        }
        return new JSONObject(reply);
    }

    /** The whole body of the connection's reply, as UTF-8 text. */
    public static String readReply(HttpURLConnection connection) throws IOException {
        // The \A delimiter matches only at the start of input, so next() returns the whole stream
        // as one token; an empty body has no token, hence the hasNext check.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        try {
            return scanner.hasNext() ? scanner.next() : "";
        } finally {
            scanner.close();
        }
    }
}
