package com.cyralin.framework.http;

/**
 * Matches delivered results to the object that made the request.
 */
public class HttpUtils {

    /**
     * True when tag is the tag of requester's requests; false when either is null.
     */
    public static boolean isSameRequest(Object requester, String tag) {
        return requester != null && tag != null && tag.equals(getTag(requester));
    }

    static String getTag(Object requester) {
        return requester.getClass().getName() + "@"
                + Integer.toHexString(System.identityHashCode(requester));
    }
}
