/*
 * Draws a scan box over the camera preview: the area outside it is dimmed, it gets a white border,
 * and corner handles appear only while unlocked, when touches go to a BarcodeTracker that reshapes
 * the ViewBoxController. Each submitted config key drives two streams bound on attach. One loads
 * the saved box, or a default sized from the view, and the other writes box and lock changes back.
 * A key submitted before attach still reaches these streams, because the BehaviorProcessor replays
 * its latest value.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.garvozo.perspective.AppComponentStore
import com.garvozo.perspective.data.db.BarcodeViewConfig
import com.garvozo.perspective.ui.applications.DisplayUtil
import com.garvozo.perspective.util.extensions.plusAssign
import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.processors.BehaviorProcessor
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

class BarcodeScannerOverlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : View(context, attrs) {

    private val viewBox = ViewBoxController(context)

    private val dataRepository = AppComponentStore.appComponent.barcodeViewConfigRepository()

    private val touchTracker = BarcodeTracker(viewBox)

    /**
     * Holds the latest key, and each new key restarts both streams through switchMap.
     */
    private var configKeyProcessor: BehaviorProcessor<BarcodeConfigKey> = BehaviorProcessor.create<BarcodeConfigKey>()
    private val dimensionsSubject: BehaviorProcessor<DefaultViewBoxDimensions> = BehaviorProcessor.create<DefaultViewBoxDimensions>()
    private val lockedSubject: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true)

    val lockedObservable: Observable<Boolean> = lockedSubject.toObservable()

    val centerRect: RectF
        get() = viewBox.bodyBounds

    private var disposables = CompositeDisposable()

    private val backgroundPaint = Paint().apply {
        color = Color.BLACK
        alpha = 96
    }

    private val borderPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtil.dpToPx(2f, context)
        strokeCap = Paint.Cap.SQUARE
    }

    private val cornerPaint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = DisplayUtil.dpToPx(10f, context)
        strokeCap = Paint.Cap.SQUARE
    }

    /**
     * Starts true, matching lockedSubject's default, so handles stay hidden and touches pass
     * through until a loaded config or toggleLocked unlocks the box.
     */
    private var locked = true

    fun submitConfigKey(configKey: BarcodeConfigKey) {
        configKeyProcessor.onNext(configKey)
    }

    /**
     * Deletes the saved box of the current config key and submits the key again afterwards.
     * The resulting subscription is not added to [disposables].
     */
    @SuppressLint("CheckResult")
    fun resetConfig() {
        // take(1) uses the current key, waiting if none has been submitted yet. After the delete
        // completes, the key is pushed back in, so the loading stream in bindStreams runs again
        // for it.
        configKeyProcessor
            .take(1L)
            .flatMapSingle {
                dataRepository.deleteConfig(it).toSingle(ConfigCallable(it))
            }.subscribe(configKeyProcessor::onNext)
    }

    fun toggleLocked() = setLocked(!locked)

    private fun setLocked(isLocked: Boolean) {
        locked = isLocked
        lockedSubject.onNext(isLocked)
        invalidate()
    }

    private fun bindStreams() {
        val appComponent = AppComponentStore.appComponent
        val schedulers = appComponent.rxSchedulers()
        // switchMap drops a pending load when a newer key arrives, and a load that completes
        // without a config falls through to switchIfEmpty.
        var disposable = configKeyProcessor.switchMap { configKey ->
            dataRepository
                .loadConfig(configKey)
                .toFlowable()
                .observeOn(schedulers.mainThread)
                .map { config ->
                    setLocked(config.locked)
                    ViewBoxDimensions(config.left, config.top, config.right, config.bottom)
                }
                .switchIfEmpty(
                    dimensionsSubject
                        .take(1)
                        .observeOn(schedulers.mainThread)
                        .map {
                            // Default boxes always start locked. take(1) uses the latest view
                            // size, or waits for the first onSizeChanged, and the shape's dp sizes
                            // are converted to pixels.
                            setLocked(true)
                            it.computeViewRect(configKey.shape) { dp -> DisplayUtil.dpToPx(dp, context) }
                        }
                )
        }.subscribe { dimensions ->
            viewBox.setDimensions(dimensions)
        }
        disposables += disposable

        // scan starts from a config built from the key and passes each value returned by
        // saveConfig into the next save. Keys with a null uuid produce no saves.
        disposable = configKeyProcessor.switchMap { configKey ->
            val uuid = configKey.uuid
            if (uuid != null) {
                val defaultConfig = BarcodeViewConfig(uuid = uuid, type = configKey.type)
                // skip(1) drops the first combined pair. debounce then waits for 500 ms without
                // changes, so a drag is written once at its end.
                Flowable.combineLatest(viewBox.dimensions, lockedSubject, PairCombiner)
                    .skip(1L)
                    .debounce(500, TimeUnit.MILLISECONDS, schedulers.background)
                    .observeOn(schedulers.diskIO)
                    .scan(defaultConfig) { config, (dimensions, isLocked) ->
                        dataRepository.saveConfig(dimensions.applyTo(config, isLocked))
                    }
            } else {
                Flowable.empty()
            }
        }.subscribe()
        disposables += disposable
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // DIFFERENCE keeps the box interior out of every later draw. The dim fill covers only the
        // surroundings, and the parts of the border and handle strokes that fall inside the box
        // are not drawn.
        canvas.clipRect(viewBox.bodyBounds, Region.Op.DIFFERENCE)
        // background
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)

        // body rect
        canvas.drawRect(viewBox.bodyBounds, borderPaint)

        if (!locked) {
            // draw handles
            for (handle in viewBox.handles) {
                canvas.drawRect(handle.rect, cornerPaint)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        disposables.add(
            viewBox.invalidateEvents.subscribe {
                invalidate()
            }
        )

        bindStreams()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // clear rather than dispose leaves the container usable, so a later attach can bind the
        // streams again.
        disposables.clear()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewBox.setViewSize(w, h)
        // This also feeds switchIfEmpty, so a key still waiting for a default box gets one now.
        dimensionsSubject.onNext(DefaultViewBoxDimensions(w.toFloat(), h.toFloat(), viewBox.margin))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // block touch events if locked
        if (locked) {
            // Dropping the tracked pointers means a gesture started while unlocked does not carry
            // on after locking.
            touchTracker.clear()
            return super.onTouchEvent(event)
        }

        // check for primary pointer
        val pointerId = event.getPointerId(0)
        // Masking strips the pointer-index bits, so the POINTER_DOWN and POINTER_UP cases match
        // whichever pointer acted.
        when (event.action.and(MotionEvent.ACTION_MASK)) {
            MotionEvent.ACTION_DOWN -> touchTracker.trackAt(event.x, event.y, pointerId)
            MotionEvent.ACTION_MOVE -> {
                // One MOVE event carries every active pointer, so each is forwarded by its id.
                for (i in 0 until event.pointerCount) {
                    touchTracker.moveLocation(
                        event.getX(i),
                        event.getY(i),
                        event.getPointerId(i)
                    )
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // check for secondary pointer
                val otherPointerId = event.getPointerId(event.actionIndex)
                val otherIndex = event.findPointerIndex(otherPointerId)
                touchTracker.trackAt(
                    event.getX(otherIndex),
                    event.getY(otherIndex),
                    otherPointerId
                )
            }
            MotionEvent.ACTION_UP -> touchTracker.remove(pointerId)
            MotionEvent.ACTION_POINTER_UP -> touchTracker.remove(event.getPointerId(event.actionIndex))
            else -> return super.onTouchEvent(event)
        }

        return true
    }

    /**
     * Gives toSingle the same key to emit once the delete completes.
     */
    private class ConfigCallable(private val configKey: BarcodeConfigKey) : Callable<BarcodeConfigKey> {
        override fun call() = configKey
    }

    private object PairCombiner : BiFunction<ViewBoxDimensions, Boolean, Pair<ViewBoxDimensions, Boolean>> {
        override fun apply(dimension: ViewBoxDimensions, isLocked: Boolean): Pair<ViewBoxDimensions, Boolean> {
            return Pair(dimension, isLocked)
        }
    }
}
