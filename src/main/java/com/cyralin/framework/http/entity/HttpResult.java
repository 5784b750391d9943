package com.cyralin.framework.http.entity;

import java.io.Serializable;

/**
 * What is known of one request besides its body: the address and the HTTP status (0 before a
 * reply, or when none came).
 */
public class HttpResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String url;
    public final int responseCode;

    public HttpResult(String url, int responseCode) {
        this.url = url;
        this.responseCode = responseCode;
    }
}
