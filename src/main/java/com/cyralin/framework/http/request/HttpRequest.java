package com.cyralin.framework.http.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain request for one address; subclasses keep what they need beside it.
 */
public class HttpRequest {

    protected final String url;

    public HttpRequest(String url) {
        this.url = url;
    }

    /**
     * GET on url; the body, or null when the request fails. Blocks: call it off the main thread.
     */
    public byte[] send() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Saves the body at path, making its folders; false when the request or the write fails.
     * The file appears only once the whole body has arrived.
     */
    public boolean download(String path) {
        byte[] body = send();
        if (body == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write(body);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
