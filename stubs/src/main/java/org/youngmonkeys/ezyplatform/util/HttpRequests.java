/*
 * Stand-in for the host platform's request helpers.
 */
package org.youngmonkeys.ezyplatform.util;

import javax.servlet.http.HttpServletRequest;

public final class HttpRequests {

    private HttpRequests() {
    }

    /** The request's "lang" parameter, null when absent. */
    public static String getLanguage(HttpServletRequest request) {
        return request.getParameter("lang");
    }
}
