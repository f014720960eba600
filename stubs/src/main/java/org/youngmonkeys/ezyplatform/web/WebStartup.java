/*
 * Stand-in for the host platform's web server: runs the web plug-in on port 8080 (web.properties).
 */
package org.youngmonkeys.ezyplatform.web;

import com.tvd12.ezyhttp.server.boot.EzyHttpApplicationBootstrap;
import com.tvd12.ezyhttp.server.core.EzyHttpApplication;
import com.tvd12.ezyhttp.server.core.annotation.ComponentsScan;
import com.tvd12.ezyhttp.server.core.annotation.PropertiesSources;

@PropertiesSources("web.properties")
@ComponentsScan({
    "org.youngmonkeys.ezyplatform.service",
    "org.youngmonkeys.ezyplatform.web",
    "com.fenrelor.parallax"
})
public class WebStartup {

    public static EzyHttpApplication start() throws Exception {
        return EzyHttpApplicationBootstrap.start(WebStartup.class);
    }

    public static void main(String[] args) throws Exception {
        start();
    }
}
