/*
 * Read-call reply bundling both language configs, the shared theme options and the site's web URL,
 * built once through its builder.
 */
package com.fenrelor.parallax.admin.response;

import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class AdminParallaxStorySettingsResponse {

    private ParallaxStoryConfigModel configVi;
    private ParallaxStoryConfigModel configEn;
    private ParallaxThemeOptionsModel options;
    private String webUrl;
}
