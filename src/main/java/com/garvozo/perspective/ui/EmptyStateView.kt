/*
 * Empty-state panel that inflates default_empty_state into itself and fills the icon, heading,
 * description and button from Props. setSettings must run before resetState, because resetState
 * reads the lateinit props. animateInAfterDelay hides the content and uses a timer to fade in the
 * loading animation with a given title. resetState cancels that timer and fades the normal content
 * back in.
 */
package com.garvozo.perspective.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.garvozo.perspectiveapp.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.default_empty_state.view.*
import java.util.concurrent.TimeUnit

class EmptyStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    data class Props(
        @DrawableRes val icon: Int,
        @StringRes val title: Int,
        @StringRes val description: Int? = null,
        @StringRes val buttonText: Int? = null,
        val onButtonClick: (() -> Unit)? = null,
    )

    private lateinit var props: Props
    private var disposable: Disposable? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.default_empty_state, this)
    }

    /**
     * The description and button are hidden with GONE when their string ids are null. For example,
     * Props(icon, title) shows only the image and heading.
     */
    fun setSettings(props: Props) {
        this.props = props
        loadingAnimation.apply {
            alpha = 0f
        }
        emptyImage.setImageDrawable(
            ContextCompat.getDrawable(context, props.icon)
        )
        emptyHeading.text = context.getString(props.title)
        props.description?.also {
            emptyDescription.text = context.getString(it)
            emptyDescription.visibility = View.VISIBLE
        } ?: run {
            emptyDescription.visibility = View.GONE
        }
        props.buttonText?.also {
            emptyButton.text = context.getString(it)
            emptyButton.visibility = View.VISIBLE
        } ?: run {
            emptyButton.visibility = View.GONE
        }
        // The listener is set even when the button is hidden. A null onButtonClick makes a click
        // do nothing.
        emptyButton.setOnClickListener {
            props.onButtonClick?.invoke()
        }
    }

    /**
     * If setSettings has not been called yet, reading props here throws
     * UninitializedPropertyAccessException.
     */
    fun resetState() {
        disposable?.dispose()
        loadingAnimation.apply {
            alpha = 0f
        }
        emptyImage.apply {
            animate().alpha(1f)
        }
        emptyHeading.animate().alpha(1f)
        emptyHeading.text = context.getString(props.title)
        emptyDescription.apply {
            animate().alpha(1f)
        }
    }

    /**
     * With a delay of 500, the image, heading and description go to alpha 0 right away. After 500
     * ms the loading animation fades in and the heading shows the title at full alpha. The image
     * and description stay hidden until resetState.
     */
    fun animateInAfterDelay(delay: Long, title: String?) {
        loadingAnimation.apply {
            speed = 0.75f
            alpha = 0f
        }
        emptyImage.apply {
            alpha = 0f
        }
        emptyHeading.apply {
            alpha = 0f
        }
        emptyDescription.apply {
            alpha = 0f
        }
        // The timer waits on the computation scheduler, and the view changes are moved back to the
        // main thread. A timer still pending from an earlier call is cancelled first.
        disposable?.dispose()
        disposable = Observable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.computation())
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                loadingAnimation.animate().alpha(1f)
                emptyHeading.apply {
                    alpha = 1f
                    text = title
                }
            }
    }
}
