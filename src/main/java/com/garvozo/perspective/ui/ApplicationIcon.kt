/*
 * Shows a round icon built from three stacked children over a rounded background drawable: a bold
 * two-letter title, a circle-cropped image loaded with Picasso, and a favorite-star overlay. The
 * title and background stay visible while no image is shown, and bind removes them only after
 * Picasso reports a successful load. radiusPaddingDp drives both the background's stroke inset and
 * the image's margins, so changing it keeps the image inside the outline. loadItem is a suspending
 * variant that resumes once the load ends in either outcome.
 */
package com.garvozo.perspective.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.ui.applications.DisplayUtil
import com.garvozo.perspective.util.extensions.abbreviate
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * An icon for use in the main application list.
 * It shows the item's image, or its title abbreviated to two characters while no image is shown.
 */
class ApplicationIcon @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) :

    RelativeLayout(context, attrs, defStyleAttr) {

    private val roundedBackground = IconBackgroundDrawable(context)
    private val favoriteStar = StarFavoriteDrawable(context)
    private val titleView: TextView
    private val imageView: ImageView
    private val overlayView: ImageView

    /**
     * Setting this passes the value to the background's highlight state before storing it.
     */
    var showBorder = false
        set(value) {
            roundedBackground.setHighlighted(value)
            field = value
        }

    /**
     * Each assignment recomputes the pixel inset and image margins through updateRadiusPadding.
     */
    var radiusPaddingDp = 8f
        set(value) {
            updateRadiusPadding(value)
            field = value
        }

    init {
        titleView = TextView(context).apply {
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            setTextColor(Color.WHITE)
            setTypeface(null, Typeface.BOLD)
        }
        imageView = ImageView(context)
        overlayView = ImageView(context).apply {
            setImageDrawable(favoriteStar)
        }

        background = roundedBackground

        // Children are added in drawing order: title at the bottom, image above it, and the star
        // overlay last so it draws on top.
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageView)
        addView(overlayView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // A property initializer does not run its setter, so the default padding is applied
        // explicitly here.
        updateRadiusPadding(radiusPaddingDp)
    }

    fun setFavorite(isFavorite: Boolean, animate: Boolean) {
        favoriteStar.setFavorite(isFavorite, animate)
    }

    /**
     * Shows [item] on this icon and suspends until its image has loaded or failed to load.
     * Cancelling the coroutine cancels the image request.
     */
    suspend fun loadItem(item: ApplicationItem): ApplicationIcon = suspendCancellableCoroutine { cont ->
        titleView.text = item.displayTitle.abbreviate(2)
        // Clearing the old drawable keeps a reused icon from showing a previous item's image while
        // the new one loads.
        imageView.setImageDrawable(null)

        // A null, empty or whitespace-only URL counts as no image.
        val hasValidImage = item.imageUrl?.isNotBlank() ?: false

        if (hasValidImage) {
            val call = Picasso.get()

            // Registered before the load starts, so cancelling the coroutine drops the pending
            // request tied to imageView.
            cont.invokeOnCancellation {
                call.cancelRequest(imageView)
            }

            call.load(item.imageUrl)
                .transform(CircleTransformation())
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        cont.resume(this@ApplicationIcon)
                    }

                    // An error also resumes, so the caller never waits forever; the icon keeps
                    // showing its title.
                    override fun onError(e: Exception?) {
                        cont.resume(this@ApplicationIcon)
                    }
                })
        } else {
            // With no image to load, the coroutine resumes at once.
            cont.resume(this)
        }
    }

    private fun hideTitle() {
        titleView.visibility = View.INVISIBLE
        background = null
    }

    private fun showTitle() {
        titleView.visibility = View.VISIBLE
        background = roundedBackground
    }

    private fun updateRadiusPadding(dp: Float) {
        // Converted once so the background inset and the image margins share the same pixel value.
        val paddingPx = DisplayUtil.dpToPx(dp, context)

        roundedBackground.setStrokeInset(paddingPx)

        // Margins are set in whole pixels.
        val paddingInt = paddingPx.toInt()
        // toInt truncates, so an inset of 10.7px becomes a 10px margin on each side.
        imageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            setMargins(paddingInt, paddingInt, paddingInt, paddingInt)
        }
    }

    /**
     * Bind one of the application's items to this icon.
     */
    fun bind(appItem: ApplicationItem) {
        // Restores the title and background in case an earlier successful bind hid them.
        showTitle()
        titleView.text = appItem.displayTitle.abbreviate(2)
        imageView.setImageDrawable(null)

        val hasValidImage = appItem.imageUrl?.isNotBlank() ?: false

        if (hasValidImage) {
            Picasso.get().load(appItem.imageUrl)
                .transform(CircleTransformation())
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        // Title and background are removed only once the image is actually
                        // displayed.
                        hideTitle()
                    }

                    // On failure the title and background stay visible.
                    override fun onError(e: Exception?) {
                    }
                })
        }
    }
}
