/*
 * Stand-in for the host platform's setting service. Text settings are kept one file a key in a
 * folder, so that the admin server and the web server, two processes, read the same values. The
 * folder is the system property "ezyplatform.settings_dir", by default "data/settings" under the
 * working directory.
 */
package org.youngmonkeys.ezyplatform.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@EzySingleton
public class SettingService {

    public static final String SETTINGS_DIR_PROPERTY = "ezyplatform.settings_dir";

    protected final Path folder =
        Paths.get(System.getProperty(SETTINGS_DIR_PROPERTY, "data/settings"));

    public String getTextValue(String key) {
        Path file = folder.resolve(key);
        if (!Files.exists(file)) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getWebUrl() {
        return getTextValue("web_url");
    }
}
