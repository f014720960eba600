/*
 * Starts the admin server once for the class with AdminStartup, using a temporary settings folder
 * and a fixed access token. It then drives the settings API, reset, settings screen, module index
 * and robots text through real HTTP calls, as a signed-in or signed-out admin. The folder is the
 * state the tests share. Before each test the story config and options files are deleted so that
 * presets show, while web_url and the robots text stay. Assertions check the answered JSON or HTML
 * and, through a second AdminSettingService on the same folder, what was written to disk.
 */
package com.fenrelor.parallax.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenrelor.parallax.admin.service.AdminParallaxStorySettingService;
import com.tvd12.ezyhttp.server.core.EzyHttpApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.youngmonkeys.ezyplatform.admin.AdminStartup;
import org.youngmonkeys.ezyplatform.admin.service.AdminSettingService;
import org.youngmonkeys.ezyplatform.service.SettingService;

/**
 * Runs the admin plug-in as the admin start joins it, on a store in a temporary folder, and uses
 * each job over HTTP as an admin would.
 */
public class AdminParallaxStoryServerTest {

    /**
     * Set as the "admin.access_token" property before start, so the same value works as a bearer
     * header or as the adminAccessToken cookie.
     */
    private static final String TOKEN = "test-token";
    /**
     * Setting key of the robots text, read and written directly through the store.
     */
    private static final String ROBOTS = "ezyseo_robot_txt_content";
    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Shared by the server and the test store, so writes by either side are seen by the other.
     */
    private static Path folder;
    private static EzyHttpApplication application;
    private static AdminSettingService store;

    @BeforeClass
    public static void startAdminServer() throws Exception {
        // web_url is written before start because the robots text is seeded during start from it,
        // and the robots test expects this URL in the Sitemap line.
        folder = Files.createTempDirectory("admin-settings");
        Files.write(folder.resolve("web_url"), "https://tea.example/".getBytes(StandardCharsets.UTF_8));
        // Must precede both AdminStartup.start and new AdminSettingService, since SettingService
        // picks its folder from this property when each instance is built.
        System.setProperty(SettingService.SETTINGS_DIR_PROPERTY, folder.toString());
        System.setProperty("admin.access_token", TOKEN);
        application = AdminStartup.start();
        // Reads and writes the same folder as the running server, letting tests set up stored text
        // and inspect results without HTTP.
        store = new AdminSettingService();
    }

    @AfterClass
    public static void stopAdminServer() {
        // Frees the port 9090 that the class-wide server holds.
        application.stop();
    }

    @Before
    public void clearStory() throws IOException {
        // Only these three keys are cleared, so the web_url, robots and last-update-time files
        // outlive a test.
        for (String key : new String[] {
            "parallax_story_config_vi", "parallax_story_config_en", "parallax_story_theme_options"
        }) {
            Files.deleteIfExists(folder.resolve(key));
        }
    }

    @Test
    public void readSettingsGivesPresetsThenStoredValues() throws Exception {
        // With nothing stored, each language gets its preset, the options give 560 for
        // scrollHeightVh, and webUrl echoes the web_url file.
        JsonNode settings = json(call("GET", "/api/v1/settings", TOKEN, null));
        assertEquals("HIÊN TRÀ", settings.at("/configVi/brandName").asText());
        assertEquals("HIEN TRA", settings.at("/configEn/brandName").asText());
        assertEquals(560, settings.at("/options/scrollHeightVh").asInt());
        assertEquals("https://tea.example/", settings.at("/webUrl").asText());

        // A stored partial vi config overrides just its brandName, while malformed en text makes
        // the en config fall back to its whole preset.
        store.setTextValue("parallax_story_config_vi", "{\"brandName\":\"TRÀ\"}");
        store.setTextValue("parallax_story_config_en", "{not json");
        settings = json(call("GET", "/api/v1/settings", TOKEN, null));
        assertEquals("TRÀ", settings.at("/configVi/brandName").asText());
        assertEquals("HIEN TRA", settings.at("/configEn/brandName").asText());
    }

    @Test
    public void saveStoresNormalisedConfigAndOptions() throws Exception {
        // "EN-us" resolves to en, so the config lands under the en key; scrollHeightVh 1000 is out
        // of range and reads back as 560, while the explicit false for pointer parallax is kept.
        Response saved = call("PUT", "/api/v1/settings", TOKEN,
            "{\"lang\":\"EN-us\",\"config\":{\"brandName\":\"TEA\",\"coverTitle\":\"Tea\","
                + "\"scenes\":[{\"enabled\":false},{\"enabled\":true,\"headline\":\"Hi\"}]},"
                + "\"options\":{\"scrollHeightVh\":1000,\"pointerParallaxEnabled\":false}}");
        assertEquals(204, saved.status);

        JsonNode settings = json(call("GET", "/api/v1/settings", TOKEN, null));
        assertEquals("TEA", settings.at("/configEn/brandName").asText());
        // Both scenes are stored, the disabled one included.
        assertEquals(2, settings.at("/configEn/scenes").size());
        // Fields left out of the saved config come back from the preset: the cover image and all
        // six menu items.
        assertEquals("/assets/og-cover.jpg", settings.at("/configEn/ogImageUrl").asText());
        assertEquals(6, settings.at("/configEn/menuItems").size());
        // Saving en leaves the vi config on its preset.
        assertEquals("HIÊN TRÀ", settings.at("/configVi/brandName").asText());
        assertEquals(560, settings.at("/options/scrollHeightVh").asInt());
        assertFalse(settings.at("/options/pointerParallaxEnabled").asBoolean());
        // A save also writes the config key with "_last_update_time" appended.
        assertTrue(store.getTextValue("parallax_story_config_en_last_update_time") != null);
    }

    @Test
    public void saveWithoutOptionsKeepsStoredOptions() throws Exception {
        // Options stored beforehand, then a save whose body has no options field.
        store.setTextValue("parallax_story_theme_options", "{\"scrollHeightVh\":700}");
        call("PUT", "/api/v1/settings", TOKEN,
            "{\"lang\":\"vi\",\"config\":{\"brandName\":\"A\",\"coverTitle\":\"B\","
                + "\"scenes\":[{\"enabled\":true}]}}");
        // The options file is left byte for byte, not rewritten with normalised defaults.
        assertEquals("{\"scrollHeightVh\":700}", store.getTextValue("parallax_story_theme_options"));
    }

    @Test
    public void invalidSaveAnswers400WithFieldErrorsAndStoresNothing() throws Exception {
        // A body without config fails before anything else is checked, with a single field error.
        Response noConfig = call("PUT", "/api/v1/settings", TOKEN, "{\"lang\":\"vi\"}");
        assertEquals(400, noConfig.status);
        assertEquals("{\"config\":\"required\"}", json(noConfig).toString());

        // Blank brandName, missing coverTitle, and a scene list holding only a null and a disabled
        // scene give three errors, even though the options part is valid.
        Response invalid = call("PUT", "/api/v1/settings", TOKEN,
            "{\"lang\":\"vi\",\"config\":{\"brandName\":\" \",\"scenes\":[null,{\"enabled\":false}]},"
                + "\"options\":{\"scrollHeightVh\":700}}");
        assertEquals(400, invalid.status);
        JsonNode errors = json(invalid);
        assertEquals(3, errors.size());
        assertEquals("required", errors.get("brandName").asText());
        assertEquals("required", errors.get("coverTitle").asText());
        assertEquals("required", errors.get("scenes").asText());
        // Neither file exists afterwards, so validation finishes before any write, including the
        // options write.
        assertFalse(Files.exists(folder.resolve("parallax_story_config_vi")));
        assertFalse(Files.exists(folder.resolve("parallax_story_theme_options")));
    }

    @Test
    public void resetReturnsAndStoresThePreset() throws Exception {
        // An old stored value that the reset must overwrite.
        store.setTextValue("parallax_story_config_en", "{\"brandName\":\"OLD\"}");
        // Reset answers the preset itself for the requested language.
        JsonNode preset = json(call("POST", "/api/v1/settings/reset", TOKEN, "{\"lang\":\"en\"}"));
        assertEquals("HIEN TRA", preset.get("brandName").asText());
        assertEquals("HIEN TRA", json(call("GET", "/api/v1/settings", TOKEN, null))
            .at("/configEn/brandName").asText());
        // The preset is also written to the store, not only returned.
        assertTrue(store.getTextValue("parallax_story_config_en").contains("HIEN TRA"));
    }

    @Test
    public void settingsScreenRendersWithTheAdminStylesheet() throws Exception {
        // The screen is reached with the cookie alone, no bearer header; besides the vi active
        // language it carries the en preset, so both languages are embedded in one page.
        Response screen = call("GET", "/settings", null, null, "adminAccessToken=" + TOKEN);
        assertEquals(200, screen.status);
        assertTrue(screen.body.contains("<link rel=\"stylesheet\" href=\"/parallax-story/css/style.css\">"));
        assertTrue(screen.body.contains("https://tea.example/"));
        assertTrue(screen.body.contains("var activeLang = \"vi\";"));
        assertTrue(screen.body.contains("HIEN TRA"));

        // The stylesheet is fetched with no token and still answers 200.
        Response css = call("GET", "/parallax-story/css/style.css", null, null);
        assertEquals(200, css.status);
        assertTrue(css.body.contains(".parallax-settings"));
    }

    @Test
    public void moduleIndexSendsTheAdminToSettings() throws Exception {
        // The index redirects to the first menu page that AdminStartup registered for the module;
        // the 302 is visible because the helper does not follow redirects.
        Response index = call("GET", "/", TOKEN, null);
        assertEquals(302, index.status);
        assertTrue(index.location.endsWith("/settings"));
    }

    @Test
    public void robotsTxtIsSeededOnStartAndCustomTextKept() throws Exception {
        // Seeded at start from web_url: default rules plus a Sitemap line at the site root.
        assertEquals("User-agent: *\nDisallow:\nSitemap: https://tea.example/sitemap.xml",
            store.getTextValue(ROBOTS));

        // The running singleton is used so the method works on the same store the server uses.
        AdminParallaxStorySettingService service =
            application.getApplicationContext().getSingleton(AdminParallaxStorySettingService.class);
        // A default text with CRLF endings and no Sitemap line gets the line appended at the end.
        store.setTextValue(ROBOTS, "User-agent: *\r\nDisallow:\r\n");
        service.ensureDefaultRobotsSitemap();
        assertTrue(store.getTextValue(ROBOTS).endsWith("Sitemap: https://tea.example/sitemap.xml"));

        // A text with its own Disallow rule is left unchanged, although it also lacks a Sitemap
        // line.
        store.setTextValue(ROBOTS, "User-agent: *\nDisallow: /private");
        service.ensureDefaultRobotsSitemap();
        assertEquals("User-agent: *\nDisallow: /private", store.getTextValue(ROBOTS));
    }

    @Test
    public void signedOutCallsAnswer401AndChangeNothing() throws Exception {
        // null sends no Authorization header at all, and "wrong" sends a mismatched token; both
        // must be refused on every route.
        for (String token : new String[] {null, "wrong"}) {
            assertEquals(401, call("GET", "/api/v1/settings", token, null).status);
            assertEquals(401, call("GET", "/settings", token, null).status);
            assertEquals(401, call("GET", "/", token, null).status);
            assertEquals(401, call("PUT", "/api/v1/settings", token,
                "{\"lang\":\"vi\",\"config\":{\"brandName\":\"A\",\"coverTitle\":\"B\","
                    + "\"scenes\":[{\"enabled\":true}]}}").status);
            assertEquals(401, call("POST", "/api/v1/settings/reset", token, "{\"lang\":\"vi\"}").status);
        }
        // The refused PUT wrote nothing, which shows the refusal happens before the handler runs.
        assertFalse(Files.exists(folder.resolve("parallax_story_config_vi")));
    }

    private static Response call(String method, String path, String token, String body)
        throws IOException {
        return call(method, path, token, body, null);
    }

    private static Response call(String method, String path, String token, String body, String cookie)
        throws IOException {
        // Port of the admin server started in startAdminServer.
        HttpURLConnection connection =
            (HttpURLConnection) new URL("http://localhost:9090" + path).openConnection();
        connection.setRequestMethod(method);
        // Left off so redirect status and Location can be asserted rather than followed.
        connection.setInstanceFollowRedirects(false);
        if (token != null) {
            connection.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // Only calls with a body send one, as UTF-8 JSON; GET calls pass null here.
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Response response = new Response();
        response.status = connection.getResponseCode();
        response.location = connection.getHeaderField("Location");
        // getInputStream throws for error statuses, so statuses of 400 and above are read from the
        // error stream, which may be null when there is no body, hence the check below.
        InputStream in = response.status < 400
            ? connection.getInputStream()
            : connection.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            // Copies until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        // Decoded as UTF-8 so Vietnamese text compares equal to the literals.
        response.body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        return response;
    }

    private static JsonNode json(Response response) throws IOException {
        return MAPPER.readTree(response.body);
    }

    /**
     * Holds the three parts of an answer that the assertions need.
     */
    private static class Response {
        int status;
        String location;
        String body;
    }
}
