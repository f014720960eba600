/*
 * Exercises the discovery service directly, with a fake request from the request helper for origin
 * resolution and builder-made configs for the Markdown, JSON-LD and sitemap output. Each test
 * checks exact substrings, so changes in spacing, headings or escaping in the service show up
 * here.
 */
package com.fenrelor.parallax.web.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.model.ParallaxMenuItemModel;
import com.fenrelor.parallax.model.ParallaxSceneModel;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/**
 * Origin resolution without any Host header, and the Markdown, JSON-LD and sitemap builders on
 * configs that the preset never produces.
 */
public class ParallaxStoryDiscoveryServiceTest {

    /**
     * JUnit 4 creates a new test instance per method, so each test gets its own service built on a
     * plain ObjectMapper.
     */
    private final ParallaxStoryDiscoveryService service =
        new ParallaxStoryDiscoveryService(new ObjectMapper());

    @Test
    public void originFallsBackToTheServerNameAndPort() {
        assertEquals("http://app:8080", service.resolveOrigin(request("app", 8080), null));
        // Port 443 is left out of the origin, and the configured localhost origin is passed over
        // in favour of the request.
        assertEquals("http://app", service.resolveOrigin(request("app", 443), "http://localhost:9"));
        // The two trailing slashes of the configured origin collapse to one.
        assertEquals("https://tea.example/", service.resolveOrigin(request("app", 80), "https://tea.example//"));
    }

    @Test
    public void imageUrlsAreMadeAbsolute() {
        // A blank image path falls back to the default cover image under the origin.
        assertEquals("https://o/assets/og-cover.jpg", service.toAbsoluteUrl("https://o", " "));
        assertEquals("https://o/img.jpg", service.toAbsoluteUrl("https://o", "img.jpg"));
        // An already absolute URL is trimmed and kept, not joined to the origin.
        assertEquals("http://cdn/x.jpg", service.toAbsoluteUrl("https://o", " http://cdn/x.jpg "));
    }

    @Test
    public void jsonLdCannotCloseItsScriptTag() {
        ParallaxStoryConfigModel config = ParallaxStoryConfigModel.builder()
            .brandName("</script><b>")
            .build();
        String jsonLd = service.buildJsonLd(config, "https://o", "en", "https://o/i.jpg");
        // Escaping every "</" as "<\/" keeps the brand name from ending the surrounding script
        // element.
        assertFalse(jsonLd.contains("</"));
        assertTrue(jsonLd.contains("\"name\":\"<\\/script><b>\""));
        // A config without menu items still yields an empty menu array.
        assertTrue(jsonLd.contains("\"hasMenuItem\":[]"));
    }

    @Test
    public void markdownSkipsMissingPartsAndDisabledScenes() {
        ParallaxStoryConfigModel config = ParallaxStoryConfigModel.builder()
            .brandName("Tea")
            .menuDialogTitle("Menu")
            .menuDialogSubtitle(" ")
            .build();
        // With no scenes the chapters heading is omitted, and "vi" adds no lang query to the URL.
        String bare = service.buildPageMarkdown(config, "https://o", "vi");
        assertFalse(bare.contains("## Story Chapters"));
        assertTrue(bare.contains("- URL: https://o/\n"));
        // The blank subtitle adds no line, so the Contact heading follows the Menu heading
        // directly.
        assertTrue(bare.contains("## Menu\n## Contact & Reservations\n"));

        // The null entry and the scene not marked enabled are both expected to be skipped.
        config.setScenes(Arrays.asList(
            null,
            ParallaxSceneModel.builder().headline("Hidden").build(),
            ParallaxSceneModel.builder().enabled(true).headline("Shown").body("Text").build()
        ));
        config.setMenuItems(Collections.singletonList(
            ParallaxMenuItemModel.builder().name("Oolong").price("$4").build()
        ));
        String full = service.buildPageMarkdown(config, "https://o", "en");
        assertTrue(full.contains("- URL: https://o/?lang=en\n"));
        assertTrue(full.contains("## Story Chapters\n### Shown\nText\n\n## Menu\n"));
        assertFalse(full.contains("Hidden"));
        // Fields left unset on the item render as empty text inside the parentheses and after the
        // colon.
        assertTrue(full.contains("- **Oolong** () - $4: \n\n"));
    }

    @Test
    public void sitemapEscapesTheOrigin() {
        String xml = service.buildSitemapXml("https://o/?a=1&b=<2>");
        // The ampersand and angle brackets are escaped, and "/?lang=en" is appended to the origin.
        assertTrue(xml.contains("<loc>https://o/?a=1&amp;b=&lt;2&gt;/?lang=en</loc>"));
    }

    /**
     * The proxy answers only these three methods and returns null for all others, so the request
     * has no Host header.
     */
    private static HttpServletRequest request(String serverName, int port) {
        return (HttpServletRequest) Proxy.newProxyInstance(
            HttpServletRequest.class.getClassLoader(),
            new Class<?>[] {HttpServletRequest.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getServerName":
                        return serverName;
                    case "getServerPort":
                        return port;
                    case "getScheme":
                        return "http";
                    default:
                        return null;
                }
            }
        );
    }
}
