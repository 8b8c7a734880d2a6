/*
 * Builds a one-part multipart/form-data body by hand on an HttpURLConnection: a part header naming
 * the file with a guessed content type, the file's bytes streamed in 8 KB chunks, then the closing
 * boundary. Only a 2xx response is read back, through readText. Any other status or any exception
 * gives null, and an opened connection is disconnected in the finally block.
 */
package com.org.meiqireferrer.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends a file to an upload service as a multipart/form-data POST (form field "file").
 */
public class UploadUtils {

    /** The service's answer text, or null when the upload fails. Blocks, so call it off the main thread. */
    public static String uploadFile(File file, String url) {
        // The timestamp varies the boundary between calls. The same string must appear in the
        // Content-Type header, open the part and close the body.
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The type is guessed from the file name's extension, and the part falls back to
            // application/octet-stream when nothing is found.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
            // Integer division keeps only the status class: 200 and 204 give 2, while 404 gives 4
            // and returns null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            return readText(conn.getInputStream());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readText(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            // Decoding once after all bytes are collected means a multi-byte UTF-8 character split
            // across two reads is still decoded whole.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
