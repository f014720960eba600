/*
 * Stand-in for the host platform's web language service: the site's default language comes from
 * the web start's configuration, "vi" while unset.
 */
package org.youngmonkeys.ezyplatform.service;

import com.tvd12.ezyfox.annotation.EzyProperty;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

@EzySingleton
public class WebLanguageService {

    @EzyProperty("web.default_language_code")
    protected String defaultLanguageCode;

    public String getDefaultLanguageCode() {
        return defaultLanguageCode == null || defaultLanguageCode.trim().isEmpty()
            ? "vi"
            : defaultLanguageCode.trim();
    }
}
