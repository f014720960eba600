/*
 * Holds the setting keys and allowed option values for the parallax scroll story template. It
 * covers per-language config keys, scene kinds, transitions, copy pockets, ink themes and
 * scroll-height bounds. The class only holds constants and cannot be instantiated.
 */
package com.fenrelor.parallax.constant;

/**
 * Parallax scroll story template — setting keys and default option values.
 */
public final class ParallaxStoryConstants {

    /** Config setting: story content and layout (per language). */
    public static final String SETTING_NAME_CONFIG_VI = "parallax_story_config_vi";
    /**
     * English counterpart of the key above. The two keys differ only in their language suffix,
     * which matches DEFAULT_LANG and LANG_EN.
     */
    public static final String SETTING_NAME_CONFIG_EN = "parallax_story_config_en";

    /** Config setting: theme select options. */
    public static final String SETTING_NAME_THEME_OPTIONS = "parallax_story_theme_options";

    public static final String DEFAULT_LANG = "vi";
    public static final String LANG_EN = "en";

    public static final String SCENE_KIND_COVER = "cover";
    public static final String SCENE_KIND_CHAPTER = "chapter";
    public static final String SCENE_KIND_FINALE = "finale";

    /**
     * These five values match the options listed on ParallaxSceneModel.transitionType.
     */
    public static final String TRANSITION_DOORS = "doors";
    public static final String TRANSITION_VERTICAL_RL = "vertical-rl";
    public static final String TRANSITION_HORIZONTAL_BT = "horizontal-bt";
    public static final String TRANSITION_VERTICAL_LR = "vertical-lr";
    public static final String TRANSITION_NONE = "none";

    /**
     * The first and last values carry a scene-kind prefix; the three top positions do not.
     */
    public static final String POCKET_COVER_CENTER = "cover-center";
    public static final String POCKET_TOP_LEFT = "top-left";
    public static final String POCKET_TOP_RIGHT = "top-right";
    public static final String POCKET_TOP_CENTER = "top-center";
    public static final String POCKET_FINALE_LEFT = "finale-left";

    public static final String INK_DARK = "dark";
    public static final String INK_LIGHT = "light";

    /**
     * The default of 560 lies inside the 360 to 900 range: 200 above the minimum and 340 below the
     * maximum.
     */
    public static final int DEFAULT_SCROLL_HEIGHT_VH = 560;
    public static final int MIN_SCROLL_HEIGHT_VH = 360;
    public static final int MAX_SCROLL_HEIGHT_VH = 900;

    private ParallaxStoryConstants() {
    }
}
