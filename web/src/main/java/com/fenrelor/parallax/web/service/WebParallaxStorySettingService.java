/*
 * Registers the shared story settings logic as a web-side singleton by passing the platform
 * setting service and ObjectMapper straight to its parent. The controllers' resolveLang,
 * getConfig, getOptions and getWebUrl calls are all inherited from that parent.
 */
package com.fenrelor.parallax.web.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.service.ParallaxStorySettingService;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import org.youngmonkeys.ezyplatform.service.SettingService;

@EzySingleton
public class WebParallaxStorySettingService extends ParallaxStorySettingService {

    public WebParallaxStorySettingService(
        SettingService settingService,
        ObjectMapper objectMapper
    ) {
        super(settingService, objectMapper);
    }
}
