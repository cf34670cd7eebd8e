package com.calvonex.hybwg.basic.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import me.yokeyword.fragmentation.SupportFragment

/**
 * Shows a web page (e.g. a 3-D or panorama view) in a WebView built in code.
 */
class WebFragment : SupportFragment() {

    companion object {
        private const val URL = "WebFragment:URL"

        fun newInstance(url: String) = WebFragment().apply {
            arguments = Bundle().apply { putString(URL, url) }
        }
    }

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val web = WebView(inflater.context)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // Links open inside this view rather than in a browser.
        web.webViewClient = WebViewClient()
        web.loadUrl(arguments?.getString(URL) ?: "")
        webView = web
        return web
    }

    override fun onDestroyView() {
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
