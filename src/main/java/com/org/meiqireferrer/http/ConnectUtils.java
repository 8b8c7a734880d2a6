/*
 * Static helpers that each make one blocking HttpURLConnection call and return the body as text.
 * All four public methods pass into request, which sets timeouts, an optional authorization header
 * and an optional JSON body, then reads the success or error stream. Any exception, or an error
 * response with no body, gives an empty string rather than throwing.
 */
package com.org.meiqireferrer.http;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import com.org.meiqireferrer.utils.UploadUtils;

/**
 * Blocking HTTP calls that send JSON and return the answer text ("" when there is none).
 */
public class ConnectUtils {

    public static String getResult(String uri) {
        return request("GET", uri, null, null);
    }

    /** POSTs obj as JSON. */
    public static String generalResult(String uri, JSONObject obj) {
        return request("POST", uri, obj, null);
    }

    /** PUTs obj as JSON with the given authorization header (none when blank). */
    public static String putResult(String uri, JSONObject obj, String authorization) {
        return request("PUT", uri, obj, authorization);
    }

    /** GET with the given authorization header. */
    public static String getCartResult(String uri, String authorization) {
        return request("GET", uri, null, authorization);
    }

    private static String request(String method, String uri, JSONObject body, String authorization) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            // Connect timeout 10000 ms = 10 s and read timeout 15000 ms = 15 s; going past either
            // throws and ends in the catch that returns "".
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            // The header is skipped for a null or empty token.
            if (authorization != null && authorization.length() > 0) {
                conn.setRequestProperty("authorization", authorization);
            }
            if (body != null) {
                // The body is written as UTF-8 JSON, and the stream is closed before the response
                // code is asked for.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.toString().getBytes("UTF-8"));
                out.close();
            }
            // Status 400 or above reads the error stream, so the server's error text comes back
            // just like a success body; getErrorStream can give null, which is checked next.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in == null) {
                return "";
            }
            return UploadUtils.readText(in);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                // Runs on every path, including the returns in try and in catch.
                conn.disconnect();
            }
        }
    }
}
