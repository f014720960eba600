/*
 * Holds one finale menu row as four text fields. It is built with a Lombok builder or bound from
 * JSON, and unknown properties are skipped.
 */
package com.fenrelor.parallax.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Row in the story finale menu table.
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParallaxMenuItemModel {

    private String category;
    private String name;
    private String notes;
    /**
     * Price is a String, so no numeric format is enforced.
     */
    private String price;
}
