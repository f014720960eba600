/*
 * Adds write operations for parallax story settings on top of inherited read logic. Each write
 * normalizes input with inherited helpers, stores it as JSON text under a setting key, stamps that
 * key's update time and returns the normalized value. Startup also seeds a robots.txt sitemap
 * line.
 */
package com.fenrelor.parallax.admin.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;
import com.fenrelor.parallax.preset.DefaultParallaxStoryPreset;
import com.fenrelor.parallax.service.ParallaxStorySettingService;
import com.tvd12.ezyfox.bean.annotation.EzyPostInit;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.youngmonkeys.ezyplatform.admin.service.AdminSettingService;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SETTING_NAME_THEME_OPTIONS;

@EzySingleton
public class AdminParallaxStorySettingService extends ParallaxStorySettingService {

    /**
     * Kept here as well as passed to the parent, since the write and web URL calls are made on it
     * directly.
     */
    private final AdminSettingService adminSettingService;

    public AdminParallaxStorySettingService(
        AdminSettingService adminSettingService,
        ObjectMapper objectMapper
    ) {
        super(adminSettingService, objectMapper);
        this.adminSettingService = adminSettingService;
    }

    /**
     * The resolved language picks both the normalization and the storage key, so a config is
     * stored under the language it was normalized for.
     */
    public ParallaxStoryConfigModel saveConfig(String lang, ParallaxStoryConfigModel config) {
        String normalizedLang = resolveLang(lang);
        ParallaxStoryConfigModel normalized = normalizeConfig(config, normalizedLang);
        String key = settingKeyForLang(normalizedLang);
        adminSettingService.setTextValue(key, writeJson(normalized));
        adminSettingService.setLastUpdateTime(key);
        return normalized;
    }

    public ParallaxThemeOptionsModel saveOptions(ParallaxThemeOptionsModel options) {
        ParallaxThemeOptionsModel normalized = normalizeOptions(options);
        adminSettingService.setTextValue(
            SETTING_NAME_THEME_OPTIONS,
            writeJson(normalized)
        );
        adminSettingService.setLastUpdateTime(SETTING_NAME_THEME_OPTIONS);
        return normalized;
    }

    public ParallaxStoryConfigModel resetConfig(String lang) {
        String normalizedLang = resolveLang(lang);
        // Goes through saveConfig, so the preset is normalized and persisted like any edit, not
        // just returned.
        ParallaxStoryConfigModel preset = DefaultParallaxStoryPreset.defaultConfig(normalizedLang);
        return saveConfig(normalizedLang, preset);
    }

    public String getWebUrl() {
        return adminSettingService.getWebUrl();
    }

    // Adds a sitemap line to robots.txt when it is empty or still the bare default
    @EzyPostInit
    public void ensureDefaultRobotsSitemap() {
        try {
            String key = "ezyseo_robot_txt_content";
            String existing = adminSettingService.getTextValue(key);
            // Converting CRLF to LF and trimming lets a default with Windows line endings or blank
            // lines still match.
            String normalized = existing == null ? "" : existing.replace("\r\n", "\n").trim();
            if (normalized.isEmpty() || "User-agent: *\nDisallow:".equals(normalized)) {
                String webUrl = getWebUrl();
                // Trailing slashes are removed so a web URL ending in "//" still yields a single
                // slash before "/sitemap.xml"; a blank URL falls back to a local default base.
                String base = webUrl == null || webUrl.trim().isEmpty()
                    ? "http://localhost:8080"
                    : webUrl.trim().replaceAll("/+$", "");
                String updated = "User-agent: *\nDisallow:\nSitemap: " + base + "/sitemap.xml";
                adminSettingService.setTextValue(key, updated);
                adminSettingService.setLastUpdateTime(key);
            }
        } catch (Exception ignored) {
        }
    }

    public String toJson(Object value) {
        return writeJson(value);
    }

    /**
     * Wraps Jackson's checked exception in an unchecked one so callers need no throws clause.
     */
    private String writeJson(Object value) {
        try {
            return objectMapper.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Cannot serialize parallax configuration", e);
        }
    }
}
