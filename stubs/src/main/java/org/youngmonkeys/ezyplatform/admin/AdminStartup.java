/*
 * Stand-in for the host platform's admin server: runs the admin plug-in on port 9090 (admin.properties)
 * and registers its menu, as the host does for each plug-in.
 */
package org.youngmonkeys.ezyplatform.admin;

import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;
import com.tvd12.ezyhttp.server.core.EzyHttpApplication;
import com.tvd12.ezyhttp.server.core.annotation.ComponentsScan;
import com.tvd12.ezyhttp.server.core.annotation.PropertiesSources;

import org.youngmonkeys.ezyplatform.admin.manager.AdminMenuManager;

@PropertiesSources("admin.properties")
@ComponentsScan({"org.youngmonkeys.ezyplatform.admin", "com.fenrelor.parallax"})
public class AdminStartup {

    public static EzyHttpApplication start() throws Exception {
        EzyHttpApplication application = EzyHttpApplicationBootstrap.start(AdminStartup.class);
        application.getApplicationContext()
            .getSingleton(AdminMenuManager.class)
            .addMenu("parallax-story", "/settings");
        return application;
    }

    public static void main(String[] args) throws Exception {
        start();
    }
}
