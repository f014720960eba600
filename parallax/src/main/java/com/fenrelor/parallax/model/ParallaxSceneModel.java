/*
 * Describes one story frame: its kind and enabled flag, headline and body copy, three layered
 * images plus two wipe images, transition, copy placement and ink, and two call-to-action label
 * and action pairs. Jackson binds it from JSON and skips unknown properties, while Lombok supplies
 * the builder and constructors.
 */
package com.fenrelor.parallax.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One scroll story frame with its parallax image layers, transition and copy placement.
 */
@Builder
@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class ParallaxSceneModel {

    /**
     * Nothing here enforces that ids are unique across scenes.
     */
    private String id;
    /** cover | chapter | finale */
    private String kind;
    /**
     * This is a primitive boolean, so a scene built without this value, or read from JSON lacking
     * it, is false.
     */
    private boolean enabled;

    // ── Typography ─────────────────────────────────────────────────────────
    private String headline;
    private String body;

    // ── Parallax image layers ──────────────────────────────────────────────
    /** Bg (deepest) layer image. */
    private String sceneImage;
    /** Mid layer image. */
    private String midImage;
    /** Near (foreground) layer image. */
    private String nearImage;
    /** Outgoing image for wipe transitions. */
    private String wipeImage;
    /** Alternative outgoing image for wipe transitions. */
    private String wipeImageAlt;

    // ── Transition & copy placement ───────────────────────────────────────
    /** doors | vertical-rl | horizontal-bt | vertical-lr | none */
    private String transitionType;
    /** cover-center | top-left | top-right | top-center | finale-left */
    private String copyPocket;
    /** dark | light — text ink colour. */
    private String inkTheme;

    // ── CTAs ──────────────────────────────────────────────────────────────
    private String primaryCtaLabel;
    /**
     * The action is plain text, paired with the label above it.
     */
    private String primaryCtaAction;
    private String secondaryCtaLabel;
    private String secondaryCtaAction;
}
