/*
 * Shows a web page in a WebView under a title, both read from the fragment's arguments as
 * newInstance writes them. On resume it sets the host activity's title and enables the up button;
 * on every start it turns on JavaScript and loads the URL again.
 */
package com.garvozo.perspective.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.garvozo.perspectiveapp.R

class WebViewFragment : BaseFragment() {

    /**
     * Missing arguments fall back to 0 here and to an empty string for url.
     */
    private val titleRes: Int
        get() = arguments?.getInt(EXTRA_TITLE_RES) ?: 0

    private val url: String
        get() = arguments?.getString(EXTRA_URL) ?: ""

    @SuppressLint("SetJavaScriptEnabled")
    override fun onStart() {
        super.onStart()
        // Runs after onCreateView, so requireView returns the inflated layout.
        requireView().findViewById<WebView>(com.garvozo.perspective.R.id.webView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(com.garvozo.perspective.R.id.webView).loadUrl(url)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.generic_webview_frag, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as? AppCompatActivity)?.apply {
            setTitle(titleRes)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setHomeButtonEnabled(true)
        }
    }

    companion object {
        private const val EXTRA_URL = "extra_url"
        private const val EXTRA_TITLE_RES = "extra_title_res"

        /**
         * Stores both values under the same keys the titleRes and url getters read.
         */
        fun newInstance(url: String, @StringRes titleRes: Int): WebViewFragment {
            val fragment = WebViewFragment()
            val args = Bundle()
            args.putString(EXTRA_URL, url)
            args.putInt(EXTRA_TITLE_RES, titleRes)
            fragment.arguments = args
            return fragment
        }
    }
}
