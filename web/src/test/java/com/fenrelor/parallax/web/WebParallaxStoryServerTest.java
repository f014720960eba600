/*
 * Starts the web server once with WebStartup on a temporary settings folder and fetches each
 * public page over HTTP on port 8080. These are the home page as HTML or Markdown, the .md pages,
 * the sitemap, the llms texts and the 404 page. Before each test the config, options and web_url
 * files are deleted, so pages show the presets and take links from the request host, unless a test
 * first writes values with an AdminSettingService on the same folder. Assertions look for exact
 * markup, headers and counts in the answered text.
 */
package com.fenrelor.parallax.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tvd12.ezyhttp.server.core.EzyHttpApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.youngmonkeys.ezyplatform.admin.service.AdminSettingService;
import org.youngmonkeys.ezyplatform.service.SettingService;
import org.youngmonkeys.ezyplatform.web.WebStartup;

/**
 * Runs the web plug-in as the web start joins it, on a store in a temporary folder that stands
 * for what the admin saved, and uses each job over HTTP as a visitor, crawler or model would.
 */
public class WebParallaxStoryServerTest {

    private static Path folder;
    private static EzyHttpApplication application;
    private static AdminSettingService store;

    @BeforeClass
    public static void startWebServer() throws Exception {
        // The property is set before start and before the store is built, so both use this folder.
        folder = Files.createTempDirectory("web-settings");
        System.setProperty(SettingService.SETTINGS_DIR_PROPERTY, folder.toString());
        application = WebStartup.start();
        store = new AdminSettingService();
    }

    @AfterClass
    public static void stopWebServer() {
        application.stop();
    }

    @Before
    public void clearStore() throws IOException {
        for (String key : new String[] {
            "parallax_story_config_vi", "parallax_story_config_en",
            "parallax_story_theme_options", "web_url"
        }) {
            Files.deleteIfExists(folder.resolve(key));
        }
    }

    @Test
    public void homePageShowsTheStoryInTheDefaultLanguageAndInEnglish() throws Exception {
        // Without an Accept header the home page is HTML in vi. Vary names Accept because the same
        // URL may answer Markdown.
        Response vi = get("/", null);
        assertEquals(200, vi.status);
        assertTrue(vi.headers.get("Vary").contains("Accept"));
        assertTrue(vi.body.contains("<html lang=\"vi\">"));
        assertTrue(vi.body.contains("<title>HIÊN TRÀ - Trà cổ thụ &amp; Cà phê"));
        assertTrue(vi.body.contains("<link rel=\"canonical\" href=\"http://localhost:8080/\">"));
        assertTrue(vi.body.contains("hreflang=\"en\" href=\"http://localhost:8080/?lang=en\""));
        assertTrue(vi.body.contains("type=\"text/markdown\" href=\"http://localhost:8080/index.md\""));
        assertTrue(vi.body.contains("<meta property=\"og:image\" content=\"http://localhost:8080/assets/og-cover.jpg\">"));
        assertTrue(vi.body.contains("<script type=\"application/ld+json\">{\"@context\":\"https://schema.org\""));
        // Five sections, one for each preset scene.
        assertEquals(5, count(vi.body, "<section id="));
        assertTrue(vi.body.contains("class=\"scene scene--cover transition--doors pocket--cover-center ink--dark\""));
        assertTrue(vi.body.contains("src=\"/assets/layers/t1-door-right-3840.webp\""));
        assertTrue(vi.body.contains("data-action=\"booking\">Đặt bàn thưởng trà</button>"));
        // The subject starts with the preset prefix "[HIÊN TRÀ] " percent-encoded from its UTF-8
        // bytes.
        assertTrue(vi.body.contains("href=\"mailto:hello@teahouse.example?subject=%5BHI%C3%8AN%20TR%C3%80%5D%20"));
        assertTrue(vi.body.contains("<td>95.000đ</td>"));
        assertTrue(vi.body.contains("style=\"height: 560vh\""));
        assertTrue(vi.body.contains("var pointerParallax = true;"));

        // The English page links canonically to ?lang=en, points at en.md for Markdown, and links
        // back to the root for vi.
        Response en = get("/?lang=en", null);
        assertTrue(en.body.contains("<html lang=\"en\">"));
        assertTrue(en.body.contains("Reserve Table"));
        assertTrue(en.body.contains("<link rel=\"canonical\" href=\"http://localhost:8080/?lang=en\">"));
        assertTrue(en.body.contains("type=\"text/markdown\" href=\"http://localhost:8080/en.md\""));
        assertTrue(en.body.contains("<a href=\"http://localhost:8080/\"\n       hreflang=\"vi\">VI</a>"));
    }

    @Test
    public void homePageShowsWhatTheAdminSaved() throws Exception {
        // One enabled chapter scene and one disabled, a blank contactEmail, and an empty menu; the
        // options give their own prefix, fallback address, height and pointer setting.
        store.setTextValue("parallax_story_config_vi", "{\"brandName\":\"TRÀ QUÁN\",\"contactEmail\":\" \","
            + "\"bookingDialogTitle\":\"Đặt\",\"scenes\":[{\"id\":\"only\",\"kind\":\"chapter\",\"enabled\":true,"
            + "\"headline\":\"Một\",\"primaryCtaLabel\":\"Xem\",\"primaryCtaAction\":\"menu\"},"
            + "{\"id\":\"off\",\"enabled\":false}],\"menuItems\":[]}");
        store.setTextValue("parallax_story_theme_options", "{\"scrollHeightVh\":700,"
            + "\"pointerParallaxEnabled\":false,\"contactSubjectPrefix\":\"[TEA]\","
            + "\"mailtoFallback\":\"book@tea.example\"}");
        Response home = get("/", null);
        assertTrue(home.body.contains("<span class=\"brand\">TRÀ QUÁN</span>"));
        // Only the enabled scene renders, and being a chapter it gets no wipe layer.
        assertEquals(1, count(home.body, "<section id="));
        assertFalse(home.body.contains("layer--wipe"));
        assertTrue(home.body.contains("data-action=\"menu\">Xem</button>"));
        // The blank contactEmail makes the mailto use the options' fallback address, with subject
        // "[TEA] " followed by the booking dialog title.
        assertTrue(home.body.contains("href=\"mailto:book@tea.example?subject=%5BTEA%5D%20%C4%90%E1%BA%B7t\""));
        // An empty menu renders no price rows.
        assertEquals(0, count(home.body, "<td>"));
        assertTrue(home.body.contains("style=\"height: 700vh\""));
        assertTrue(home.body.contains("var pointerParallax = false;"));

        // Malformed stored config makes the page fall back to the preset brand.
        store.setTextValue("parallax_story_config_vi", "{broken");
        assertTrue(get("/", null).body.contains("<span class=\"brand\">HIÊN TRÀ</span>"));
    }

    @Test
    public void homePageAnswersMarkdownOnlyToMarkdownOnlyClients() throws Exception {
        // Markdown is answered when Markdown is the only type accepted, and is marked noindex.
        Response markdown = get("/?lang=en", "text/markdown");
        assertTrue(markdown.headers.get("Content-Type").get(0).startsWith("text/markdown"));
        assertTrue(markdown.headers.get("Vary").contains("Accept"));
        assertEquals("noindex", markdown.headers.get("X-Robots-Tag").get(0));
        assertTrue(markdown.body.startsWith("# HIEN TRA\n"));
        assertTrue(markdown.body.contains("- URL: http://localhost:8080/?lang=en\n"));

        // text/x-markdown counts as Markdown even with a q value, but listing text/html as well
        // brings back HTML.
        assertTrue(get("/", "text/x-markdown;q=0.9").body.startsWith("# HIÊN TRÀ\n"));
        assertTrue(get("/", "text/markdown, text/html").body.startsWith("<!DOCTYPE html>"));
    }

    @Test
    public void markdownPagesFollowTheRequestedLanguage() throws Exception {
        // The .md routes default to vi, /index.html.md honours lang=en, a blank lang (%20) still
        // gives vi, and /en.md is English.
        Response index = get("/index.md", null);
        assertTrue(index.headers.get("Content-Type").get(0).startsWith("text/markdown"));
        assertEquals("noindex", index.headers.get("X-Robots-Tag").get(0));
        assertTrue(index.body.startsWith("# HIÊN TRÀ\n"));
        assertTrue(index.body.contains("## Story Chapters\n### HIÊN TRÀ\n"));
        assertTrue(index.body.contains("- **Bạch Trà Shan Tuyết Hà Giang** (Trà Cổ Thụ) - 95.000đ: "));
        assertTrue(get("/index.html.md?lang=en", null).body.startsWith("# HIEN TRA\n"));
        assertTrue(get("/index.md?lang=%20", null).body.startsWith("# HIÊN TRÀ\n"));
        assertTrue(get("/en.md", null).body.contains("- URL: http://localhost:8080/?lang=en\n"));
    }

    @Test
    public void sitemapListsBothLanguages() throws Exception {
        // One url entry for each language: the root for vi and ?lang=en for English.
        Response sitemap = get("/sitemap.xml", null);
        assertTrue(sitemap.headers.get("Content-Type").get(0).startsWith("application/xml"));
        assertTrue(sitemap.body.contains("<loc>http://localhost:8080/</loc>"));
        assertTrue(sitemap.body.contains("<loc>http://localhost:8080/?lang=en</loc>"));
        assertEquals(2, count(sitemap.body, "<url>"));
    }

    @Test
    public void llmsTextsDescribeTheSiteInBothLanguages() throws Exception {
        // llms.txt starts in vi, links to the English Markdown page, and lists contact facts.
        Response llms = get("/llms.txt", null);
        assertEquals("noindex", llms.headers.get("X-Robots-Tag").get(0));
        assertTrue(llms.body.startsWith("# HIÊN TRÀ\n> "));
        assertTrue(llms.body.contains("- [Home (English)](http://localhost:8080/en.md)\n"));
        assertTrue(llms.body.contains("- Address: 12 Đường Sương Mai, Phường 1, Đà Lạt / 12 Suong Mai Street"));
        assertTrue(llms.body.contains("- Opening Hours: Open daily: 07:00 - 21:30\n"));

        // The full text holds both languages, with the English part after a "---" separator.
        Response full = get("/llms-full.txt", null);
        assertTrue(full.body.startsWith("# HIÊN TRÀ\n"));
        assertTrue(full.body.contains("\n---\n\n# HIEN TRA\n"));
    }

    @Test
    public void linksUseTheStoredWebUrlElseTheForwardedOrRequestHost() throws Exception {
        // With no web_url stored, links use the request's own host.
        assertTrue(get("/sitemap.xml", null).body.contains("<loc>http://localhost:8080/</loc>"));

        store.setTextValue("web_url", "http://127.0.0.1:8080/");
        Map<String, String> forwarded = new HashMap<>();
        forwarded.put("X-Forwarded-Host", "tea.example, proxy.internal");
        assertTrue(get("/llms.txt", null, forwarded).body.contains("- Canonical URL: https://tea.example/\n"));
        // A forwarded protocol in upper case still gives lowercase http.
        forwarded.put("X-Forwarded-Proto", "HTTP");
        assertTrue(get("/llms.txt", null, forwarded).body.contains("- Canonical URL: http://tea.example/\n"));

        // A stored public URL is trimmed and used even though forwarded headers are sent.
        store.setTextValue("web_url", " https://www.tea.example/ ");
        assertTrue(get("/", null, forwarded).body.contains("<link rel=\"canonical\" href=\"https://www.tea.example/\">"));
    }

    @Test
    public void unknownUrlGetsTheNotFoundPage() throws Exception {
        // An unknown path gets the plain error page with status 404.
        Response missing = get("/no-such-page", null);
        assertEquals(404, missing.status);
        assertTrue(missing.body.contains("<h1>404</h1>"));
    }

    /**
     * The limit -1 keeps trailing empty pieces, so a match at the very end is counted:
     * "a<td>b<td>" splits into "a", "b", "" and gives 2.
     */
    private static int count(String text, String part) {
        return text.split(Pattern.quote(part), -1).length - 1;
    }

    private static Response get(String path, String accept) throws IOException {
        return get(path, accept, Collections.emptyMap());
    }

    private static Response get(String path, String accept, Map<String, String> headers)
        throws IOException {
        HttpURLConnection connection =
            (HttpURLConnection) new URL("http://localhost:8080" + path).openConnection();
        if (accept != null) {
            connection.setRequestProperty("Accept", accept);
        }
        // Extra headers are added after Accept, as the forwarded-host test needs.
        headers.forEach(connection::setRequestProperty);
        Response response = new Response();
        response.status = connection.getResponseCode();
        response.headers = connection.getHeaderFields();
        // Statuses of 400 and above are read from the error stream, since getInputStream throws
        // for them.
        InputStream in = response.status < 400
            ? connection.getInputStream()
            : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // Decoded as UTF-8 so the Vietnamese literals in the assertions match.
        response.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        return response;
    }

    /**
     * Status, all response headers and the body of one answer.
     */
    private static class Response {
        int status;
        Map<String, List<String>> headers;
        String body;
    }
}
