package com.calvonex.hybwg.basic.repository.parser

import okhttp3.HttpUrl

/**
 * Rewrites a request url against a domain url; implementations decide which parts are replaced.
 */
interface UrlParser {

    /**
     * 根据 domainUrl 解析出新的 url 替换原来的请求 url
     *
     * @param domainUrl 用于替换的域名 url
     * @param url       原始请求 url
     * @return 根据 domainUrl 解析出来的新的 url
     */
    fun parseUrl(domainUrl: HttpUrl, url: HttpUrl): HttpUrl

}
