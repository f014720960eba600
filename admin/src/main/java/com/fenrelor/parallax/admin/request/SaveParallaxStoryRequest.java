/*
 * Body for saving settings: the language to store under, that language's config, and theme options
 * that may be left out. Unknown JSON fields are ignored.
 */
package com.fenrelor.parallax.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveParallaxStoryRequest {

    private String lang;
    private ParallaxStoryConfigModel config;
    private ParallaxThemeOptionsModel options;
}
