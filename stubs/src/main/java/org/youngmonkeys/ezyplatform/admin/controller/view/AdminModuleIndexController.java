/*
 * Stand-in for the host platform's module index: "/" sends the admin to the module's first page.
 */
package org.youngmonkeys.ezyplatform.admin.controller.view;

import com.tvd12.ezyhttp.core.exception.HttpNotFoundException;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.Redirect;

import lombok.AllArgsConstructor;

import org.youngmonkeys.ezyplatform.admin.manager.AdminMenuManager;

@AllArgsConstructor
public abstract class AdminModuleIndexController {

    protected final AdminMenuManager menuManager;

    @DoGet("/")
    public Redirect indexGet() {
        String uri = menuManager.getFirstMenuUri(getModuleName());
        if (uri == null) {
            throw new HttpNotFoundException("module " + getModuleName() + " has no menu");
        }
        return Redirect.to(uri);
    }

    protected abstract String getModuleName();
}
