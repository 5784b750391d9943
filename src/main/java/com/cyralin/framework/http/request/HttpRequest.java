package com.cyralin.framework.http.request;

/**
 * A plain request for one address; subclasses keep what they need beside it.
 */
public class HttpRequest {

    protected final String url;

    public HttpRequest(String url) {
        this.url = url;
    }
}
