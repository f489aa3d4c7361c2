/*
 * Shows one web page titled from the intent extras: startUrl and startHtml each pack a title plus
 * either an address or an HTML string, and initView reads them back. When the HTML extra is
 * present it wins and is rendered directly; otherwise the URL extra is loaded. A chrome client
 * drives the progress bar and hides it at 100.
 */
package com.seltenix.wnykqbdt.bcf.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.seltenix.wnykqbdt.bcf.databinding.ActivityWebBinding

/**
 * 网页容器：按地址加载网页，或直接展示给定的 HTML 文本。
 */
class WebActivity : BaseActivity<ActivityWebBinding, EmptyViewModel>() {

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_URL = "KEY_URL"
        private const val KEY_HTML = "KEY_HTML"

        fun startUrl(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_URL, url)
            )
        }

        fun startHtml(context: Context, title: String, html: String) {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(KEY_TITLE, title)
                    .putExtra(KEY_HTML, html)
            )
        }
    }

    override fun statusBarInsetTarget(): View = binding.topBar

    override fun initView(savedInstanceState: Bundle?) {
        binding.topBar.setTitle(intent.getStringExtra(KEY_TITLE).orEmpty())
        binding.topBar.setOnBackClick { finish() }
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to another app.
        binding.webView.webViewClient = WebViewClient()
        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                binding.progress.progress = newProgress
                binding.progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        val html = intent.getStringExtra(KEY_HTML)
        if (html != null) {
            // No base URL is given, so relative links in the text have nothing to resolve against.
            binding.webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            binding.webView.loadUrl(intent.getStringExtra(KEY_URL).orEmpty())
        }
    }

    override fun getViewModelClass(): Class<EmptyViewModel> = EmptyViewModel::class.java

    override fun observeViewModel() {}

    override fun onDestroy() {
        // Releases the WebView before the base class runs its own teardown.
        binding.webView.destroy()
        super.onDestroy()
    }
}
