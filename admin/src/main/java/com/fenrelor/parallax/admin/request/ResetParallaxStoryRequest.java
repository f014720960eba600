/*
 * Body for the reset call; only the language is read, and unknown JSON fields are ignored.
 */
package com.fenrelor.parallax.admin.request;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResetParallaxStoryRequest {

    private String lang;
}
