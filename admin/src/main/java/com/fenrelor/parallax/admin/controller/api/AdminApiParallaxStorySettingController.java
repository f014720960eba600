/*
 * Authenticated JSON API for the parallax story settings screen. Reading returns both language
 * configs, the theme options and the site URL at once. Saving stores one language's config with
 * optional options. Resetting restores a language's preset. Persistence is left to the settings
 * service; this class checks input and shapes replies.
 */
package com.fenrelor.parallax.admin.controller.api;

import com.fenrelor.parallax.admin.request.ResetParallaxStoryRequest;
import com.fenrelor.parallax.admin.request.SaveParallaxStoryRequest;
import com.fenrelor.parallax.admin.response.AdminParallaxStorySettingsResponse;
import com.fenrelor.parallax.admin.service.AdminParallaxStorySettingService;
import com.fenrelor.parallax.model.ParallaxSceneModel;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.core.exception.HttpBadRequestException;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.annotation.DoPost;
import com.tvd12.ezyhttp.server.core.annotation.DoPut;
import com.tvd12.ezyhttp.server.core.annotation.RequestBody;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_LANG;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;

@Api
@Authenticated
@Controller("/api/v1")
@EzyFeature("parallax_story_settings")
@AllArgsConstructor
public class AdminApiParallaxStorySettingController {

    private final AdminParallaxStorySettingService settingService;

    @DoGet("/settings")
    public AdminParallaxStorySettingsResponse settingsGet() {
        return AdminParallaxStorySettingsResponse.builder()
            .configVi(settingService.getConfig(DEFAULT_LANG))
            .configEn(settingService.getConfig(LANG_EN))
            .options(settingService.getOptions())
            .webUrl(settingService.getWebUrl())
            .build();
    }

    @DoPut("/settings")
    public ResponseEntity settingsPut(@RequestBody SaveParallaxStoryRequest request) {
        // Validation must come before any write, so a rejected request leaves both the config and
        // the options unchanged.
        validateSaveRequest(request);
        settingService.saveConfig(request.getLang(), request.getConfig());
        // Options may be left out; when absent, the stored theme options stay as they are and only
        // the config is saved.
        if (request.getOptions() != null) {
            settingService.saveOptions(request.getOptions());
        }
        return ResponseEntity.noContent();
    }

    @DoPost("/settings/reset")
    public ParallaxStoryConfigModel settingsReset(@RequestBody ResetParallaxStoryRequest request) {
        // A missing body falls back to "vi"; a body with no lang passes null on to the service.
        String lang = request != null ? request.getLang() : DEFAULT_LANG;
        return settingService.resetConfig(lang);
    }

    /**
     * Gathers every field error before throwing once, but a missing config is reported alone
     * straight away, since the later checks read from it.
     */
    private void validateSaveRequest(SaveParallaxStoryRequest request) {
        Map<String, String> errors = new HashMap<>();
        ParallaxStoryConfigModel config = request != null ? request.getConfig() : null;
        if (config == null) {
            errors.put("config", "required");
            throw new HttpBadRequestException(errors);
        }
        if (isBlank(config.getBrandName())) {
            errors.put("brandName", "required");
        }
        if (isBlank(config.getCoverTitle())) {
            errors.put("coverTitle", "required");
        }
        List<ParallaxSceneModel> scenes = config.getScenes();
        // Only non-null scenes with enabled set count, so a list of one null and one disabled
        // scene counts 0 and is rejected like an empty or missing list.
        long enabledCount = scenes == null ? 0
            : scenes.stream().filter(it -> it != null && it.isEnabled()).count();
        if (enabledCount == 0) {
            errors.put("scenes", "required");
        }
        if (!errors.isEmpty()) {
            throw new HttpBadRequestException(errors);
        }
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
