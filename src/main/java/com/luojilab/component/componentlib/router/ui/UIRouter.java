package com.luojilab.component.componentlib.router.ui;

import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The UI hosts the app has registered, such as "app".
 */
public class UIRouter {

    private static volatile UIRouter instance;

    private final Set<String> hosts = new LinkedHashSet<>();

    private UIRouter() {
    }

    public static UIRouter getInstance() {
        if (instance == null) {
            synchronized (UIRouter.class) {
                if (instance == null) {
                    instance = new UIRouter();
                }
            }
        }
        return instance;
    }

    /**
     * @param host the host whose pages are registered
     * @return false when the host is empty or already registered
     */
    public synchronized boolean registerUI(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        return hosts.add(host);
    }
}
