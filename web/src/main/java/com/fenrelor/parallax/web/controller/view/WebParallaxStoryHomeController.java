/*
 * Renders the home page either as the HTML "home" template or, for clients that ask only for
 * Markdown, as the same content in Markdown. The current language comes from the request, with the
 * platform default as fallback, and is normalised by the setting service. The other of "en" and
 * "vi" becomes the alternate. The config, theme options and resolved origin go to buildHomeView,
 * which derives the canonical, alternate, Open Graph and JSON-LD values for the template.
 */
package com.fenrelor.parallax.web.controller.view;

import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;
import com.fenrelor.parallax.web.service.ParallaxStoryDiscoveryService;
import com.fenrelor.parallax.web.service.WebParallaxStorySettingService;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;
import com.tvd12.ezyhttp.server.core.view.View;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.RequiredArgsConstructor;

import org.youngmonkeys.ezyplatform.service.WebLanguageService;
import org.youngmonkeys.ezyplatform.util.HttpRequests;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_LANG;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;

@RequiredArgsConstructor
@Controller
public class WebParallaxStoryHomeController {

    private final WebParallaxStorySettingService settingService;
    private final WebLanguageService webLanguageService;
    private final ParallaxStoryDiscoveryService discoveryService;

    @DoGet("/")
    public Object home(HttpServletRequest request, HttpServletResponse response) {
        String rawLang = HttpRequests.getLanguage(request);
        if (rawLang == null || rawLang.trim().isEmpty()) {
            rawLang = webLanguageService.getDefaultLanguageCode();
        }
        String currentLang = settingService.resolveLang(rawLang);
        // Any current language other than "en" gets "en" as its alternate, so "vi" maps to "en"
        // and "en" maps to "vi".
        String alternateLang = LANG_EN.equals(currentLang) ? DEFAULT_LANG : LANG_EN;
        ParallaxStoryConfigModel config = settingService.getConfig(currentLang);
        ParallaxThemeOptionsModel options = settingService.getOptions();
        String origin = discoveryService.resolveOrigin(request, settingService.getWebUrl());

        // The same URL returns different bodies depending on the Accept header, so Vary is set
        // before the branch and caches key on it. The Markdown entity repeats the header on its
        // own response.
        response.addHeader("Vary", "Accept");
        if (wantsMarkdown(request)) {
            return ResponseEntity.builder()
                .contentType("text/markdown; charset=UTF-8")
                .header("Vary", "Accept")
                .header("X-Robots-Tag", "noindex")
                .body(discoveryService.buildPageMarkdown(config, origin, currentLang))
                .build();
        }

        return buildHomeView(config, options, currentLang, alternateLang, origin);
    }

    private View buildHomeView(
        ParallaxStoryConfigModel config,
        ParallaxThemeOptionsModel options,
        String currentLang,
        String alternateLang,
        String origin
    ) {
        // Vietnamese lives at the root and English at the lang query variant, so with origin O
        // English yields O + "/?lang=en" and every other language yields O + "/".
        String canonicalUrl = LANG_EN.equals(currentLang)
            ? origin + "/?lang=en"
            : origin + "/";
        // A blank config image falls back to the default cover asset under the origin, and a
        // relative path gets the origin prefixed.
        String ogImageAbsoluteUrl = discoveryService.toAbsoluteUrl(origin, config.getOgImageUrl());
        String markdownAlternateUrl = LANG_EN.equals(currentLang)
            ? origin + "/en.md"
            : origin + "/index.md";
        String jsonLd = discoveryService.buildJsonLd(
            config, origin, currentLang, ogImageAbsoluteUrl);

        // The two alternate URLs are always both set, whatever the current language, while
        // canonicalUrl and ogUrl follow the current one.
        return View.builder()
            .template("home")
            .addVariable("fullScreen", Boolean.TRUE)
            .addVariable("pageTitle", config.getSeoTitle())
            .addVariable("pageDescription", config.getSeoDescription())
            .addVariable("pageImageUrl", ogImageAbsoluteUrl)
            .addVariable("siteName", config.getBrandName())
            .addVariable("config", config)
            .addVariable("options", options)
            .addVariable("currentLang", currentLang)
            .addVariable("alternateLang", alternateLang)
            .addVariable("siteOrigin", origin)
            .addVariable("canonicalUrl", canonicalUrl)
            .addVariable("alternateViUrl", origin + "/")
            .addVariable("alternateEnUrl", origin + "/?lang=en")
            .addVariable("ogUrl", canonicalUrl)
            .addVariable("ogImageAbsoluteUrl", ogImageAbsoluteUrl)
            .addVariable("ogImageAlt", config.getSeoTitle())
            .addVariable("markdownAlternateUrl", markdownAlternateUrl)
            .addVariable("jsonLd", jsonLd)
            .build();
    }

    /**
     * Returns true only when Accept names a Markdown type and does not mention text/html. For
     * example, "text/markdown, text/html" gives false, so browsers that list both still get HTML.
     * The check is a lowercase substring match, so q-values are not weighed.
     */
    private boolean wantsMarkdown(HttpServletRequest request) {
        String accept = request.getHeader("Accept");
        if (accept == null) {
            return false;
        }
        String lower = accept.toLowerCase();
        return (lower.contains("text/markdown") || lower.contains("text/x-markdown"))
            && !lower.contains("text/html");
    }
}
