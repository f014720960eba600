/*
 * Adds the parallax story stylesheet to views rendered for admin requests, using the admin id
 * stored as a request attribute keyed by the AdminId class name.
 */
package com.fenrelor.parallax.admin.view;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;
import com.tvd12.ezyhttp.server.core.view.View;
import com.tvd12.ezyhttp.server.core.view.ViewDecorator;

import javax.servlet.http.HttpServletRequest;

import org.youngmonkeys.ezyplatform.annotation.AdminId;

@EzySingleton
public class AdminParallaxStoryViewDecorator implements ViewDecorator {

    @Override
    public void decorate(HttpServletRequest request, View view) {
        // The cast assumes any value stored under this key is a Long; another type would throw
        // ClassCastException.
        Long adminId = (Long) request.getAttribute(AdminId.class.getName());
        // only requests made by a signed-in admin get the extra stylesheet
        if (adminId == null) {
            return;
        }
        view.appendValueToVariable(
            "additionalStyleFiles",
            "/parallax-story/css/style.css"
        );
    }
}
