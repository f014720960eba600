/*
 * Serves the site's machine-readable discovery documents: an XML sitemap, two llms.txt summaries
 * and Markdown versions of the home page. Each handler first resolves the public origin from the
 * configured web URL or the request headers. It then loads one or both language configs from the
 * setting service and passes them to the discovery service, which builds the body. The text and
 * Markdown responses carry an X-Robots-Tag of noindex; the sitemap does not.
 */
package com.fenrelor.parallax.web.controller.view;

import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.web.service.ParallaxStoryDiscoveryService;
import com.fenrelor.parallax.web.service.WebParallaxStorySettingService;
import com.tvd12.ezyhttp.core.response.ResponseEntity;
import com.tvd12.ezyhttp.server.core.annotation.Api;
import com.tvd12.ezyhttp.server.core.annotation.Controller;
import com.tvd12.ezyhttp.server.core.annotation.DoGet;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import org.youngmonkeys.ezyplatform.service.WebLanguageService;
import org.youngmonkeys.ezyplatform.util.HttpRequests;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_LANG;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;

@RequiredArgsConstructor
@Controller
@Api
public class WebParallaxStoryDiscoveryController {

    private final WebParallaxStorySettingService settingService;
    private final WebLanguageService webLanguageService;
    private final ParallaxStoryDiscoveryService discoveryService;

    @DoGet("/sitemap.xml")
    public ResponseEntity sitemapXml(HttpServletRequest request) {
        String origin = discoveryService.resolveOrigin(request, settingService.getWebUrl());
        return ResponseEntity.builder()
            .contentType("application/xml; charset=UTF-8")
            .body(discoveryService.buildSitemapXml(origin))
            .build();
    }

    @DoGet("/llms.txt")
    public ResponseEntity llmsTxt(HttpServletRequest request) {
        String origin = discoveryService.resolveOrigin(request, settingService.getWebUrl());
        // Both llms documents are bilingual, so the Vietnamese and English configs are always
        // loaded, whatever language the request names.
        ParallaxStoryConfigModel vi = settingService.getConfig(DEFAULT_LANG);
        ParallaxStoryConfigModel en = settingService.getConfig(LANG_EN);
        return ResponseEntity.builder()
            .contentType("text/plain; charset=UTF-8")
            .header("X-Robots-Tag", "noindex")
            .body(discoveryService.buildLlmsTxt(vi, en, origin))
            .build();
    }

    @DoGet("/llms-full.txt")
    public ResponseEntity llmsFullTxt(HttpServletRequest request) {
        String origin = discoveryService.resolveOrigin(request, settingService.getWebUrl());
        ParallaxStoryConfigModel vi = settingService.getConfig(DEFAULT_LANG);
        ParallaxStoryConfigModel en = settingService.getConfig(LANG_EN);
        return ResponseEntity.builder()
            .contentType("text/plain; charset=UTF-8")
            .header("X-Robots-Tag", "noindex")
            .body(discoveryService.buildLlmsFullTxt(vi, en, origin))
            .build();
    }

    /**
     * Passing a null language lets markdownResponse take it from the request, so "/index.md" and
     * "/index.html.md" return the same body.
     */
    @DoGet("/index.md")
    public ResponseEntity indexMarkdown(HttpServletRequest request) {
        return markdownResponse(request, null);
    }

    @DoGet("/index.html.md")
    public ResponseEntity indexHtmlMarkdown(HttpServletRequest request) {
        return markdownResponse(request, null);
    }

    /**
     * Forces English, giving the Markdown twin of the home page at origin + "/?lang=en".
     */
    @DoGet("/en.md")
    public ResponseEntity enMarkdown(HttpServletRequest request) {
        return markdownResponse(request, LANG_EN);
    }

    /**
     * When forcedLang is null, the language comes from the request. If the request gives none or a
     * blank one, the platform default code is used instead, and the result is normalised through
     * resolveLang, the same chain the home controller uses. A forced language is passed on as is
     * and does not go through resolveLang.
     */
    private ResponseEntity markdownResponse(HttpServletRequest request, String forcedLang) {
        String lang = forcedLang;
        if (lang == null) {
            String rawLang = HttpRequests.getLanguage(request);
            if (rawLang == null || rawLang.trim().isEmpty()) {
                rawLang = webLanguageService.getDefaultLanguageCode();
            }
            lang = settingService.resolveLang(rawLang);
        }
        String origin = discoveryService.resolveOrigin(request, settingService.getWebUrl());
        ParallaxStoryConfigModel config = settingService.getConfig(lang);
        return ResponseEntity.builder()
            .contentType("text/markdown; charset=UTF-8")
            .header("X-Robots-Tag", "noindex")
            .body(discoveryService.buildPageMarkdown(config, origin, lang))
            .build();
    }
}
