package com.luojilab.component.componentlib.service;

import java.util.List;

/**
 * JSON parsing and writing for components.
 */
public interface JsonService {

    /**
     * The implementation is package-private; callers get it here.
     */
    JsonService INSTANCE = new JsonServiceImpl();

    <T> T parseObject(String jsonString, Class<T> clz);

    <T> List<T> parseArray(String jsonString, Class<T> clz);

    String toJsonString(Object object);
}
