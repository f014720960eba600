/*
 * Builds every discovery artifact from config models: the public origin, absolute image URLs, the
 * JSON-LD graph, the sitemap XML, llms.txt and the per-language Markdown pages. Controllers call
 * resolveOrigin first and pass its result to every builder, so all links in one response share an
 * origin with no trailing slash. The Markdown outputs share buildPageMarkdown, which
 * buildLlmsFullTxt calls once per language. Null text fields are written as empty strings through
 * safe. The only state is the injected ObjectMapper, used for JSON-LD.
 */
package com.fenrelor.parallax.web.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.model.ParallaxMenuItemModel;
import com.fenrelor.parallax.model.ParallaxSceneModel;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_LANG;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;

@RequiredArgsConstructor
@EzySingleton
public class ParallaxStoryDiscoveryService {

    private final ObjectMapper objectMapper;

    /**
     * The origin is chosen in this order of precedence. First comes the configured URL, unless it
     * is blank or contains localhost or 127.0.0.1. Next comes X-Forwarded-Host with
     * X-Forwarded-Proto, then the Host header, and last the servlet's scheme, server name and
     * port.
     */
    public String resolveOrigin(HttpServletRequest request, String configuredWebUrl) {
        if (!isBlank(configuredWebUrl) && !isLoopbackUrl(configuredWebUrl)) {
            return stripTrailingSlash(configuredWebUrl.trim());
        }
        // Proxies may send a comma-separated chain, so only the first host and proto are used. The
        // scheme is https unless the proto equals "http", ignoring case, so a missing proto also
        // gives https.
        String forwardedHost = firstToken(request.getHeader("X-Forwarded-Host"));
        if (!isBlank(forwardedHost)) {
            String proto = firstToken(request.getHeader("X-Forwarded-Proto"));
            String scheme = "http".equalsIgnoreCase(proto) ? "http" : "https";
            return stripTrailingSlash(scheme + "://" + forwardedHost);
        }
        String host = firstToken(request.getHeader("Host"));
        if (isBlank(host)) {
            // Ports 80 and 443 are dropped whatever the scheme, so server name "app" on port 8080
            // gives "app:8080" and on port 443 gives "app".
            int port = request.getServerPort();
            String portPart = (port == 80 || port == 443) ? "" : ":" + port;
            host = request.getServerName() + portPart;
        }
        return stripTrailingSlash(request.getScheme() + "://" + host);
    }

    public String toAbsoluteUrl(String origin, String pathOrUrl) {
        if (isBlank(pathOrUrl)) {
            return origin + "/assets/og-cover.jpg";
        }
        String trimmed = pathOrUrl.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        String path = trimmed.startsWith("/") ? trimmed : "/" + trimmed;
        return origin + path;
    }

    public String buildJsonLd(
        ParallaxStoryConfigModel config,
        String origin,
        String lang,
        String ogImageAbsoluteUrl
    ) {
        // LinkedHashMap keeps insertion order, so "@context" is written before "@graph" and the
        // graph lists the WebSite node before the cafe node.
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("@context", "https://schema.org");
        List<Object> graph = new ArrayList<>();
        graph.add(buildWebsiteNode(config, origin, lang));
        graph.add(buildCafeNode(config, origin, ogImageAbsoluteUrl));
        root.put("@graph", graph);
        try {
            // escape "</" so the JSON cannot close the surrounding script tag
            return objectMapper.writeValueAsString(root).replace("</", "<\\/");
        } catch (Exception e) {
            // A serialization failure surfaces as an unchecked exception, so the page request that
            // asked for JSON-LD fails rather than rendering without it.
            throw new IllegalStateException("Cannot serialize JSON-LD", e);
        }
    }

    /**
     * The sitemap lists exactly two URLs, the Vietnamese root and the English query variant, each
     * escaped so that, for example, "&" becomes "&amp;".
     */
    public String buildSitemapXml(String origin) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        xml.append("<urlset xmlns=\"http://www.sitemaps.org/schemas/sitemap/0.9\">\n");
        appendSitemapUrl(xml, origin + "/");
        appendSitemapUrl(xml, origin + "/?lang=en");
        xml.append("</urlset>\n");
        return xml.toString();
    }

    /**
     * The title, description, phone and email come from the Vietnamese config. The address is
     * written in both languages joined by " / ", and the opening hours come only from the English
     * config. The page links point at the Markdown and full-text endpoints under the same origin.
     */
    public String buildLlmsTxt(
        ParallaxStoryConfigModel vi,
        ParallaxStoryConfigModel en,
        String origin
    ) {
        StringBuilder md = new StringBuilder();
        md.append("# ").append(safe(vi.getBrandName())).append('\n');
        md.append("> ").append(safe(vi.getSeoDescription())).append('\n').append('\n');
        md.append("## Pages\n");
        md.append("- [Trang chủ (Tiếng Việt)](")
            .append(origin)
            .append("/index.md)\n");
        md.append("- [Home (English)](")
            .append(origin)
            .append("/en.md)\n");
        md.append("- [Complete Bilingual Reference](")
            .append(origin)
            .append("/llms-full.txt)\n\n");
        md.append("## Visit & Contact\n");
        md.append("- Canonical URL: ").append(origin).append("/\n");
        md.append("- Address: ")
            .append(safe(vi.getAddress()))
            .append(" / ")
            .append(safe(en.getAddress()))
            .append('\n');
        md.append("- Opening Hours: ").append(safe(en.getOpeningHours())).append('\n');
        md.append("- Phone: ").append(safe(vi.getContactPhone())).append('\n');
        md.append("- Email: ").append(safe(vi.getContactEmail())).append('\n');
        return md.toString();
    }

    /**
     * Puts the Vietnamese page first and the English page second, separated by a Markdown
     * horizontal rule.
     */
    public String buildLlmsFullTxt(
        ParallaxStoryConfigModel vi,
        ParallaxStoryConfigModel en,
        String origin
    ) {
        String viMarkdown = buildPageMarkdown(vi, origin, DEFAULT_LANG);
        String enMarkdown = buildPageMarkdown(en, origin, LANG_EN);
        return viMarkdown + "\n---\n\n" + enMarkdown;
    }

    /**
     * Sections follow a fixed order: title, description, canonical URL, tagline, chapters, menu
     * and contact. The canonical URL uses the same "en"-versus-root rule as the home view.
     */
    public String buildPageMarkdown(ParallaxStoryConfigModel config, String origin, String lang) {
        String canonical = LANG_EN.equals(lang)
            ? origin + "/?lang=en"
            : origin + "/";
        StringBuilder md = new StringBuilder();
        md.append("# ").append(safe(config.getBrandName())).append('\n');
        md.append("> ").append(safe(config.getSeoDescription())).append('\n').append('\n');
        md.append("- URL: ").append(canonical).append('\n');
        md.append("- Tagline: ").append(safe(config.getBrandTagline())).append('\n').append('\n');
        appendScenesMarkdown(md, config.getScenes());
        appendMenuMarkdown(md, config);
        md.append("## Contact & Reservations\n");
        md.append("- Address: ").append(safe(config.getAddress())).append('\n');
        md.append("- Hours: ").append(safe(config.getOpeningHours())).append('\n');
        md.append("- Phone: ").append(safe(config.getContactPhone())).append('\n');
        md.append("- Email: ").append(safe(config.getContactEmail())).append('\n');
        return md.toString();
    }

    /**
     * A null scene list omits the chapters heading entirely, while an empty list still writes the
     * heading with nothing under it. Null or disabled scenes are skipped.
     */
    private void appendScenesMarkdown(StringBuilder md, List<ParallaxSceneModel> scenes) {
        if (scenes == null) {
            return;
        }
        md.append("## Story Chapters\n");
        for (ParallaxSceneModel scene : scenes) {
            if (scene == null || !scene.isEnabled()) {
                continue;
            }
            md.append("### ").append(safe(scene.getHeadline())).append('\n');
            md.append(safe(scene.getBody())).append('\n').append('\n');
        }
    }

    /**
     * The menu heading is always written, even with a null title or null items, but the subtitle
     * appears only when it is not blank. Each item renders as "- **name** (category) - price:
     * notes", with null fields left empty.
     */
    private void appendMenuMarkdown(StringBuilder md, ParallaxStoryConfigModel config) {
        md.append("## ").append(safe(config.getMenuDialogTitle())).append('\n');
        if (!isBlank(config.getMenuDialogSubtitle())) {
            md.append(config.getMenuDialogSubtitle()).append('\n').append('\n');
        }
        if (config.getMenuItems() == null) {
            return;
        }
        for (ParallaxMenuItemModel item : config.getMenuItems()) {
            if (item == null) {
                continue;
            }
            md.append("- **").append(safe(item.getName())).append("**")
                .append(" (").append(safe(item.getCategory())).append(")")
                .append(" - ").append(safe(item.getPrice()))
                .append(": ").append(safe(item.getNotes())).append('\n');
        }
        // This closing blank line is written only when the item list is non-null, because the
        // early return above skips it.
        md.append('\n');
    }

    private void appendSitemapUrl(StringBuilder xml, String url) {
        xml.append("  <url>\n");
        xml.append("    <loc>").append(escapeXml(url)).append("</loc>\n");
        // Every URL gets the same fixed lastmod value rather than one derived from any change
        // time.
        xml.append("    <lastmod>2026-12-12</lastmod>\n");
        xml.append("  </url>\n");
    }

    private Map<String, Object> buildWebsiteNode(
        ParallaxStoryConfigModel config,
        String origin,
        String lang
    ) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("@type", "WebSite");
        // The "@id" fragments give the two graph nodes distinct identifiers under the same origin.
        node.put("@id", origin + "/#website");
        node.put("name", safe(config.getBrandName()));
        node.put("url", origin + "/");
        node.put("inLanguage", lang);
        node.put("description", safe(config.getSeoDescription()));
        return node;
    }

    private Map<String, Object> buildCafeNode(
        ParallaxStoryConfigModel config,
        String origin,
        String ogImageAbsoluteUrl
    ) {
        Map<String, Object> node = new LinkedHashMap<>();
        node.put("@type", "CafeOrCoffeeShop");
        node.put("@id", origin + "/#cafe");
        node.put("name", safe(config.getBrandName()));
        node.put("description", safe(config.getSeoDescription()));
        node.put("url", origin + "/");
        node.put("image", ogImageAbsoluteUrl);
        node.put("telephone", safe(config.getContactPhone()));
        node.put("email", safe(config.getContactEmail()));
        // The opening hours here are a fixed string and are not read from config.getOpeningHours.
        node.put("openingHours", "Mo-Su 07:00-21:30");
        node.put("address", buildPostalAddress(config));
        node.put("hasMenu", buildMenuSchema(config));
        return node;
    }

    private Map<String, Object> buildPostalAddress(ParallaxStoryConfigModel config) {
        Map<String, Object> address = new LinkedHashMap<>();
        address.put("@type", "PostalAddress");
        address.put("streetAddress", safe(config.getAddress()));
        address.put("addressLocality", "Da Lat");
        address.put("addressCountry", "VN");
        return address;
    }

    /**
     * All non-null items go into one section named after the menu dialog title, so a null item
     * list yields a single section with an empty hasMenuItem list.
     */
    private Map<String, Object> buildMenuSchema(ParallaxStoryConfigModel config) {
        Map<String, Object> menu = new LinkedHashMap<>();
        menu.put("@type", "Menu");
        menu.put("name", safe(config.getMenuDialogTitle()));
        List<Object> items = new ArrayList<>();
        if (config.getMenuItems() != null) {
            for (ParallaxMenuItemModel item : config.getMenuItems()) {
                if (item == null) {
                    continue;
                }
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("@type", "MenuItem");
                entry.put("name", safe(item.getName()));
                entry.put("description", safe(item.getNotes()));
                items.add(entry);
            }
        }
        Map<String, Object> section = new LinkedHashMap<>();
        section.put("@type", "MenuSection");
        section.put("name", safe(config.getMenuDialogTitle()));
        section.put("hasMenuItem", items);
        menu.put("hasMenuSection", Collections.singletonList(section));
        return menu;
    }

    /**
     * Returns the part before the first comma, trimmed, so "a.com, b.com" gives "a.com". Null
     * stays null, which isBlank treats as blank.
     */
    private String firstToken(String value) {
        if (value == null) {
            return null;
        }
        int comma = value.indexOf(',');
        String first = comma >= 0 ? value.substring(0, comma) : value;
        return first.trim();
    }

    /**
     * A case-insensitive substring match, so any URL containing either text anywhere counts as
     * loopback.
     */
    private boolean isLoopbackUrl(String url) {
        String lower = url.toLowerCase();
        return lower.contains("localhost") || lower.contains("127.0.0.1");
    }

    /**
     * Removes at most one trailing slash, so "x//" becomes "x/".
     */
    private String stripTrailingSlash(String url) {
        if (url != null && url.endsWith("/")) {
            return url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * "&" must be replaced first; otherwise the "&" inside the "&lt;" and "&gt;" produced later
     * would be escaped a second time.
     */
    private String escapeXml(String value) {
        return value
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;");
    }

    private String safe(String value) {
        return value == null ? "" : value;
    }

    private boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
