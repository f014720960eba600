/*
 * Stand-in for the host platform's admin menu manager: the first page of each module's menu.
 */
package org.youngmonkeys.ezyplatform.admin.manager;

import com.tvd12.ezyfox.bean.annotation.EzySingleton;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@EzySingleton
public class AdminMenuManager {

    private final Map<String, String> firstMenuUriByModule = new ConcurrentHashMap<>();

    public void addMenu(String moduleName, String uri) {
        firstMenuUriByModule.putIfAbsent(moduleName, uri);
    }

    public String getFirstMenuUri(String moduleName) {
        return firstMenuUriByModule.get(moduleName);
    }
}
