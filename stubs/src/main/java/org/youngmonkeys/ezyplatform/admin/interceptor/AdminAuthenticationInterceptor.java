/*
 * Stand-in for the host platform's admin sign-in: every URI of an @Authenticated controller needs
 * the admin access token that the admin start is configured with ("admin.access_token"), sent as
 * "Authorization: Bearer <token>" or as the cookie "adminAccessToken". Without it the request
 * gets 401 and no handler runs; with it the signed-in admin's id is put under AdminId. No token
 * passes while none is configured.
 */
package org.youngmonkeys.ezyplatform.admin.interceptor;

import com.tvd12.ezyfox.annotation.EzyProperty;
import com.tvd12.ezyhttp.core.annotation.Interceptor;
import com.tvd12.ezyhttp.core.exception.HttpUnauthorizedException;
import com.tvd12.ezyhttp.server.core.interceptor.RequestInterceptor;
import com.tvd12.ezyhttp.server.core.manager.ComponentManager;
import com.tvd12.ezyhttp.server.core.request.RequestArguments;

import java.lang.reflect.Method;
import java.util.Collections;

import org.youngmonkeys.ezyplatform.annotation.AdminId;

@Interceptor
public class AdminAuthenticationInterceptor implements RequestInterceptor {

    public static final long ADMIN_ID = 1L;

    @EzyProperty("admin.access_token")
    protected String accessToken;

    @Override
    public boolean preHandle(RequestArguments arguments, Method handler) {
        boolean authenticated = ComponentManager.getInstance()
            .getRequestHandlerManager()
            .getRequestURIManager()
            .isAuthenticatedURI(arguments.getMethod(), arguments.getUriTemplate());
        if (!authenticated) {
            return true;
        }
        String token = arguments.getHeader("Authorization");
        token = token != null && token.startsWith("Bearer ")
            ? token.substring("Bearer ".length()).trim()
            : arguments.getCookieValue("adminAccessToken");
        if (accessToken == null || accessToken.isEmpty() || !accessToken.equals(token)) {
            throw new HttpUnauthorizedException(
                Collections.singletonMap("adminAccessToken", "required")
            );
        }
        arguments.getRequest().setAttribute(AdminId.class.getName(), ADMIN_ID);
        return true;
    }
}
