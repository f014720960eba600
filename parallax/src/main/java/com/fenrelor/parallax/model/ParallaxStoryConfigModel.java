/*
 * Holds the text content of a parallax story page (brand, contact details, header and dialog
 * labels, SEO metadata) plus scene and menu item lists, as a mutable bean that Jackson can fill
 * from JSON or callers can build. Unknown JSON keys are skipped instead of failing the read.
 */
package com.fenrelor.parallax.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParallaxStoryConfigModel {

    private String brandName;
    private String coverTitle;
    private String brandTagline;
    private String contactEmail;
    private String contactPhone;
    private String address;
    private String openingHours;
    private String headerPrimaryCtaLabel;
    private String headerSecondaryCtaLabel;
    private String bookingDialogTitle;
    private String bookingDialogSubtitle;
    private String menuDialogTitle;
    private String menuDialogSubtitle;
    private String seoTitle;
    private String seoDescription;
    private String ogImageUrl;
    /**
     * No initializer or builder default is set, so both lists stay null when absent from the
     * input.
     */
    private List<ParallaxSceneModel> scenes;
    private List<ParallaxMenuItemModel> menuItems;
}
