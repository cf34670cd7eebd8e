/*
 * Keeps two registries: a per-instance map from string keys to service providers, and a static map
 * of components loaded by fully qualified class name. The lazily built singleton owns only the
 * services map. The static component methods work without any Router instance. Registering loads
 * the class by reflection, calls onCreate and stores the instance; unregistering calls onStop and
 * drops it.
 */
package com.luojilab.component.componentlib.router;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.luojilab.component.componentlib.applicationlike.IApplicationLike;

import java.util.HashMap;

public class Router {
    private
    static HashMap<String, IApplicationLike> components = new HashMap<>();
    /**
     * Only the synchronized service methods below read or write this map.
     */
    private HashMap<String, Object> services;
    
    /**
     * volatile so a thread that sees a non-null value in the unlocked first check also sees a
     * fully constructed Router.
     */
    private static volatile Router instance;
    
    private Router() {
        services = new HashMap<>();
    }
    
    /**
     * @return 获取路由器实例
     */
    public static Router getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two racing threads from each constructing one.
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }
    
    /**
     * @param key     路径
     * @param service 对应服务的提供类
     */
    public synchronized void addService(String key, Object service) {
        // A null key or service is ignored; a repeated key replaces the earlier provider.
        if (key == null || service == null) {
            return;
        }
        services.put(key, service);
    }
    
    /**
     * 获取某一服务
     *
     * @param key 请求服务路径
     * @return 服务提供类
     */
    public synchronized Object getService(String key) {
        if (key == null) {
            return null;
        }
        return services.get(key);
    }
    
    /**
     * 删除某一服务
     *
     * @param key 要删除的服务路径
     */
    public synchronized void removeService(String key) {
        if (key == null) {
            return;
        }
        services.remove(key);
    }
    
    /**
     * 注册组件
     *
     * @param componentName 全类名.
     */
    public static void registerComponent(@Nullable String componentName) {
        
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        
        // Returning on an existing name means onCreate runs at most once per name while it stays
        // registered.
        if (components.keySet().contains(componentName)) {
            return;
        }
        
        try {
            // The class needs an accessible no-arg constructor and must implement
            // IApplicationLike; otherwise the exception is printed and nothing is stored. If
            // onCreate throws, the put never runs.
            Class<?> clazz = Class.forName(componentName);
            IApplicationLike iApplicationLike = (IApplicationLike) clazz.newInstance();
            iApplicationLike.onCreate();
            components.put(componentName, iApplicationLike);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * 注销组件
     *
     * @param componentName 全类名
     */
    public static void unregisterComponent(@Nullable String componentName) {
        if (TextUtils.isEmpty(componentName)) {
            return;
        }
        
        if (components.keySet().contains(componentName)) {
            components.get(componentName).onStop();
            components.remove(componentName);
            return;
        }
        
        // For a name that was never registered, a fresh instance is built just to receive onStop;
        // the remove then finds nothing.
        try {
            Class<?> clazz = Class.forName(componentName);
            IApplicationLike iApplicationLike = (IApplicationLike) clazz.newInstance();
            iApplicationLike.onStop();
            components.remove(componentName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
