/*
 * Loads the parallax story's per-language config and its theme options from stored text settings,
 * parsing them as JSON and filling missing or out-of-range fields from preset defaults. getConfig
 * and getOptions read a setting through the SettingService. They return the preset when the text
 * is blank or fails to parse, and otherwise pass the parsed object to a normalize step that
 * patches it in place. The language is first reduced to "en" or "vi", and that value chooses both
 * the setting key and the preset.
 */
package com.fenrelor.parallax.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.model.ParallaxSceneModel;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;
import com.fenrelor.parallax.preset.DefaultParallaxStoryPreset;

import java.util.List;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.youngmonkeys.ezyplatform.service.SettingService;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_LANG;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_SCROLL_HEIGHT_VH;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.MAX_SCROLL_HEIGHT_VH;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.MIN_SCROLL_HEIGHT_VH;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SETTING_NAME_CONFIG_EN;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SETTING_NAME_CONFIG_VI;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SETTING_NAME_THEME_OPTIONS;

@AllArgsConstructor
public class ParallaxStorySettingService {

    protected final SettingService settingService;
    protected final ObjectMapper objectMapper;

    public String resolveLang(String lang) {
        // Any tag that starts with "en" after trimming and lowercasing, such as " EN-us", maps to
        // "en". Null and every other value, such as "fr", map to "vi".
        if (lang != null && lang.trim().toLowerCase().startsWith(LANG_EN)) {
            return LANG_EN;
        }
        return DEFAULT_LANG;
    }

    public String settingKeyForLang(String lang) {
        // This calls resolveLang again, so callers may pass a raw tag as well as one already
        // resolved.
        return LANG_EN.equals(resolveLang(lang))
            ? SETTING_NAME_CONFIG_EN
            : SETTING_NAME_CONFIG_VI;
    }

    public ParallaxStoryConfigModel getConfig(String lang) {
        String normalized = resolveLang(lang);
        String key = settingKeyForLang(normalized);
        String raw = settingService.getTextValue(key);
        if (raw == null || raw.trim().isEmpty()) {
            return DefaultParallaxStoryPreset.defaultConfig(normalized);
        }
        try {
            ParallaxStoryConfigModel parsed =
                objectMapper.readValue(raw, ParallaxStoryConfigModel.class);
            return normalizeConfig(parsed, normalized);
        } catch (Exception ignored) {
            return DefaultParallaxStoryPreset.defaultConfig(normalized);
        }
    }

    public String getWebUrl() {
        return settingService.getWebUrl();
    }

    public ParallaxThemeOptionsModel getOptions() {
        String raw = settingService.getTextValue(SETTING_NAME_THEME_OPTIONS);
        if (raw == null || raw.trim().isEmpty()) {
            return DefaultParallaxStoryPreset.defaultOptions();
        }
        try {
            ParallaxThemeOptionsModel parsed =
                objectMapper.readValue(raw, ParallaxThemeOptionsModel.class);
            return normalizeOptions(parsed);
        } catch (Exception ignored) {
            return DefaultParallaxStoryPreset.defaultOptions();
        }
    }

    protected ParallaxStoryConfigModel normalizeConfig(
        ParallaxStoryConfigModel config,
        String lang
    ) {
        ParallaxStoryConfigModel fallback =
            DefaultParallaxStoryPreset.defaultConfig(lang);
        if (config == null) {
            return fallback;
        }
        if (isBlank(config.getBrandName())) {
            config.setBrandName(fallback.getBrandName());
        }
        if (isBlank(config.getCoverTitle())) {
            config.setCoverTitle(fallback.getCoverTitle());
        }
        if (isBlank(config.getOgImageUrl())) {
            config.setOgImageUrl(fallback.getOgImageUrl());
        }
        if (config.getScenes() == null || config.getScenes().isEmpty()) {
            config.setScenes(fallback.getScenes());
        } else {
            // The filtered list only decides whether to fall back and is never stored. If at least
            // one scene is enabled, the original list stays, including its disabled and null
            // entries: [disabled, enabled] is kept whole, while [disabled] is replaced by the
            // preset scenes.
            List<ParallaxSceneModel> valid = config.getScenes().stream()
                .filter(it -> it != null && it.isEnabled())
                .collect(Collectors.toList());
            if (valid.isEmpty()) {
                config.setScenes(fallback.getScenes());
            }
        }
        // Only null brings in the preset menu; an empty list is kept as an empty menu.
        if (config.getMenuItems() == null) {
            config.setMenuItems(fallback.getMenuItems());
        }
        return config;
    }

    protected ParallaxThemeOptionsModel normalizeOptions(ParallaxThemeOptionsModel options) {
        ParallaxThemeOptionsModel fallback = DefaultParallaxStoryPreset.defaultOptions();
        if (options == null) {
            return fallback;
        }
        int vh = options.getScrollHeightVh();
        // Values outside 360 to 900 inclusive, such as 1000 or 300, reset to the fixed 560 rather
        // than to the preset's own value.
        if (vh < MIN_SCROLL_HEIGHT_VH || vh > MAX_SCROLL_HEIGHT_VH) {
            options.setScrollHeightVh(DEFAULT_SCROLL_HEIGHT_VH);
        }
        if (isBlank(options.getContactSubjectPrefix())) {
            options.setContactSubjectPrefix(fallback.getContactSubjectPrefix());
        }
        if (isBlank(options.getMailtoFallback())) {
            options.setMailtoFallback(fallback.getMailtoFallback());
        }
        return options;
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
