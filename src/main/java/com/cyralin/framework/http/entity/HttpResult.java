package com.cyralin.framework.http.entity;

import java.io.Serializable;

/**
 * Stands for one request in the events HttpResultBroadReceiver delivers.
 */
public class HttpResult implements Serializable {

    private static final long serialVersionUID = 1L;
}
