/*
 * Implements JsonService by passing each call straight to fastjson's static JSON methods, so
 * parsing and serialization follow fastjson's own rules.
 */
package com.luojilab.component.componentlib.service;

import com.alibaba.fastjson.JSON;

import java.util.List;

class JsonServiceImpl implements JsonService {
    @Override
    public <T> T parseObject(String jsonString, Class<T> clz) {
        return JSON.parseObject(jsonString, clz);
    }
    
    @Override
    public <T> List<T> parseArray(String jsonString, Class<T> clz) {
        return JSON.parseArray(jsonString, clz);
    }
    
    @Override
    public String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
