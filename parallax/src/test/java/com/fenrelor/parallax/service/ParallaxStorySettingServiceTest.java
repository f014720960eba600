/*
 * Checks ParallaxStorySettingService directly, without a server: which language and setting key a
 * raw code maps to, and how getConfig and getOptions turn stored text into models. Each test
 * points the settings folder at a fresh temporary directory before building both the writer store
 * and the service's SettingService, so the two share an empty folder. Tests write raw text with
 * the store and read it back through the service, showing how it handles missing, blank, malformed
 * or partial values.
 */
package com.fenrelor.parallax.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;

import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.youngmonkeys.ezyplatform.admin.service.AdminSettingService;
import org.youngmonkeys.ezyplatform.service.SettingService;

/**
 * The choice of language and key, and the normalisation of stored configs and options.
 */
public class ParallaxStorySettingServiceTest {

    private AdminSettingService store;
    private ParallaxStorySettingService service;

    @Before
    public void setUp() throws Exception {
        // Set before either store is built, since SettingService fixes its folder from this
        // property at construction.
        System.setProperty(
            SettingService.SETTINGS_DIR_PROPERTY,
            Files.createTempDirectory("settings").toString()
        );
        store = new AdminSettingService();
        service = new ParallaxStorySettingService(new SettingService(), new ObjectMapper());
    }

    @Test
    public void languageAndKey() {
        // The code is trimmed and lowercased and its region dropped, while null and unsupported
        // codes such as "fr" fall back to vi.
        assertEquals("en", service.resolveLang(" EN-us"));
        assertEquals("vi", service.resolveLang(null));
        assertEquals("vi", service.resolveLang("fr"));
        // The key is made from the resolved language, so "en-GB" and "en" share one key.
        assertEquals("parallax_story_config_en", service.settingKeyForLang("en-GB"));
        assertEquals("parallax_story_config_vi", service.settingKeyForLang("vi"));
    }

    @Test
    public void configFallsBackToThePresetWhenMissingBlankOrBroken() {
        assertEquals("HIEN TRA", service.getConfig("en").getBrandName());
        // Blank text, and valid JSON that is an array rather than an object, both yield the
        // preset.
        store.setTextValue("parallax_story_config_vi", "  ");
        assertEquals("HIÊN TRÀ", service.getConfig("vi").getBrandName());
        store.setTextValue("parallax_story_config_en", "[1,2]");
        assertEquals("HIEN TRA", service.getConfig("en").getBrandName());
    }

    @Test
    public void storedConfigIsPatchedFromThePreset() {
        // A blank brandName takes the preset value, own coverTitle stays, the unknown field is
        // ignored, an explicit empty menu stays empty, and the absent ogImageUrl comes from the
        // preset.
        store.setTextValue("parallax_story_config_en",
            "{\"brandName\":\" \",\"coverTitle\":\"Own\",\"unknown\":1,\"menuItems\":[],"
                + "\"scenes\":[{\"enabled\":false},{\"enabled\":true,\"headline\":\"Mine\"}]}");
        ParallaxStoryConfigModel config = service.getConfig("en");
        assertEquals("HIEN TRA", config.getBrandName());
        assertEquals("Own", config.getCoverTitle());
        assertEquals("/assets/og-cover.jpg", config.getOgImageUrl());
        // The stored scene list is kept as given, with its disabled first scene.
        assertEquals(2, config.getScenes().size());
        assertFalse(config.getScenes().get(0).isEnabled());
        assertTrue(config.getMenuItems().isEmpty());

        // A scene list without any enabled scene is replaced by the preset's five scenes, and the
        // missing menuItems by the preset's six.
        store.setTextValue("parallax_story_config_en", "{\"scenes\":[{\"headline\":\"Off\"}]}");
        config = service.getConfig("en");
        assertEquals(5, config.getScenes().size());
        assertEquals("HIEN TRA", config.getScenes().get(0).getHeadline());
        assertEquals(6, config.getMenuItems().size());
    }

    @Test
    public void optionsAreNormalised() {
        // With no stored options the defaults apply: 560 and pointer parallax on.
        assertEquals(560, service.getOptions().getScrollHeightVh());
        assertTrue(service.getOptions().isPointerParallaxEnabled());

        // 359 is out of range and gives 560; once options are stored, a missing
        // pointerParallaxEnabled reads as false, while the missing prefix and mailto fall back to
        // preset text.
        store.setTextValue("parallax_story_theme_options", "{\"scrollHeightVh\":359}");
        ParallaxThemeOptionsModel options = service.getOptions();
        assertEquals(560, options.getScrollHeightVh());
        assertFalse(options.isPointerParallaxEnabled());
        assertEquals("[HIÊN TRÀ]", options.getContactSubjectPrefix());
        assertEquals("hello@teahouse.example", options.getMailtoFallback());

        // 900 is accepted and 901 is not, so 900 is the upper bound.
        store.setTextValue("parallax_story_theme_options",
            "{\"scrollHeightVh\":900,\"contactSubjectPrefix\":\"[TEA]\"}");
        assertEquals(900, service.getOptions().getScrollHeightVh());
        assertEquals("[TEA]", service.getOptions().getContactSubjectPrefix());
        store.setTextValue("parallax_story_theme_options", "{\"scrollHeightVh\":901}");
        assertEquals(560, service.getOptions().getScrollHeightVh());

        // Unparsable options give every default, pointer parallax back on included.
        store.setTextValue("parallax_story_theme_options", "oops");
        assertEquals(560, service.getOptions().getScrollHeightVh());
        assertTrue(service.getOptions().isPointerParallaxEnabled());
    }
}
