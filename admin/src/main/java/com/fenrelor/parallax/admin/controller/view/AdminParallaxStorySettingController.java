/*
 * Renders the settings page for an authenticated admin, preloading the same data the JSON API
 * returns so the template starts filled: both language configs, theme options and the site URL.
 */
package com.fenrelor.parallax.admin.controller.view;

import com.fenrelor.parallax.admin.service.AdminParallaxStorySettingService;
import com.tvd12.ezyfox.annotation.EzyFeature;
import com.tvd12.ezyhttp.server.core.annotation.Authenticated;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import lombok.AllArgsConstructor;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_LANG;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;

@Controller
@Authenticated
@EzyFeature("parallax_story_settings")
@AllArgsConstructor
public class AdminParallaxStorySettingController {

    private final AdminParallaxStorySettingService settingService;

    @DoGet("/settings")
    public View settingsGet() {
        // activeLang is always "vi" here, so the page opens on the Vietnamese config while the
        // English one is still passed in.
        return View
            .builder()
            .template("parallax-story/settings/index")
            .addVariable("configVi", settingService.getConfig(DEFAULT_LANG))
            .addVariable("configEn", settingService.getConfig(LANG_EN))
            .addVariable("options", settingService.getOptions())
            .addVariable("webUrl", settingService.getWebUrl())
            .addVariable("activeLang", DEFAULT_LANG)
            .build();
    }
}
