/*
 * Carries theme behaviour options, bound from JSON with unknown keys ignored.
 */
package com.fenrelor.parallax.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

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
public class ParallaxThemeOptionsModel {

    /**
     * Primitive fields fall back to false and 0 when their keys are missing.
     */
    private boolean pointerParallaxEnabled;
    private int scrollHeightVh;
    private String contactSubjectPrefix;
    private String mailtoFallback;
}
