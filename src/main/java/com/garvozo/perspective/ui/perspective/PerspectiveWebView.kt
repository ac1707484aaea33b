package com.garvozo.perspective.ui.perspective

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

@Suppress("UNUSED")
class PerspectiveWebView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : WebView(context, attrs, defStyleAttr) {

  /**
   * The owner sets this. While it is null, the touch and overscroll handling has no effect.
   */
  var swipeRefresh: SwipeRefreshLayout? = null

  override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    // clampedY is true at either vertical edge, so this also runs at the bottom.
    if (clampedY) {
      swipeRefresh?.isEnabled = true
    }
  }

  // We want the SwipeRefreshLayout to be disabled as soon as a user scrolls up, otherwise you'd
  // see the user accidentally trigger it while scrolling.
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(ev: MotionEvent?): Boolean {
    return when (ev?.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        // Disable on the first touch down; an overscroll at the top enables it again
        if (swipeRefresh?.isRefreshing != true) {
          swipeRefresh?.isEnabled = false
        }
        // The event always reaches WebView, and its return value is passed through.
        super.onTouchEvent(ev)
      }
      else -> super.onTouchEvent(ev)
    }
  }
}
