/*
 * Stand-in for the host platform's admin setting service: the shared file store of
 * SettingService, with writes.
 */
package org.youngmonkeys.ezyplatform.admin.service;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.youngmonkeys.ezyplatform.service.SettingService;

@EzySingleton
public class AdminSettingService extends SettingService {

    public void setTextValue(String key, String value) {
        try {
            Files.createDirectories(folder);
            Files.write(folder.resolve(key), value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void setLastUpdateTime(String key) {
        setTextValue(key + "_last_update_time", String.valueOf(System.currentTimeMillis()));
    }
}
