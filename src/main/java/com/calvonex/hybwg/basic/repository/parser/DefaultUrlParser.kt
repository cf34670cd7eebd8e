package com.calvonex.hybwg.basic.repository.parser

import okhttp3.HttpUrl

/**
 * 默认处理方式，除了 Path , 其它如 Domain , Scheme , Port 都可为一般请求携带的域名
 */
class DefaultUrlParser : UrlParser {

    /**
     * Keeps the path, query and fragment of url; only scheme, host and port come from domainUrl.
     */
    override fun parseUrl(domainUrl: HttpUrl, url: HttpUrl): HttpUrl {
        return url.newBuilder()
                .scheme(domainUrl.scheme()) //更换头部
                .host(domainUrl.host()) //更换主机名
                .port(domainUrl.port()) //更换端口
                .build()
    }
}
