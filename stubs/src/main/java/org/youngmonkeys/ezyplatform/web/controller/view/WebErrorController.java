/*
 * Stand-in for the host platform's web error pages: a plain page with the status and a short
 * message, for an unknown URL (404) or a handler's failure (500).
 */
package org.youngmonkeys.ezyplatform.web.controller.view;

import com.tvd12.ezyhttp.core.constant.HttpMethod;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.handler.UnhandledErrorHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebErrorController implements UnhandledErrorHandler {

    @Override
    public Object handleError(
        HttpMethod method,
        HttpServletRequest request,
        HttpServletResponse response,
        int errorStatusCode,
        Exception exception
    ) {
        String message = errorStatusCode == 404
            ? "The page you asked for does not exist."
            : "Something went wrong.";
        return ResponseEntity.builder()
            .status(errorStatusCode)
            .contentType("text/html; charset=UTF-8")
            .body("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
                + errorStatusCode + "</title></head><body><h1>" + errorStatusCode
                + "</h1><p>" + message + "</p></body></html>")
            .build();
    }
}
