/*
 * Shows a full-screen dialog holding a bottom sheet that rises after layout and offers two
 * choices. Tapping a choice stores the matching listener call in pendingAction and collapses the
 * sheet. The slide callback then dismisses the dialog and runs the stored call once the offset
 * falls to zero. The dim view's alpha follows the slide offset, and once the sheet is expanded,
 * tapping the dim view or pressing Back collapses it without choosing an action. The host context
 * must implement SheetActionListener, because onAttach casts it.
 */
package com.garvozo.perspective.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspectiveapp.R

class AddSheetDialog : DialogFragment() {

    private lateinit var listener: SheetActionListener
    /**
     * Lazy, so the lookup waits until first use after onCreateView; requireView throws if it is
     * read before the view exists.
     */
    private val sheetBehavior: BottomSheetBehavior<ConstraintLayout> by lazy {
        BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(ViewIds.bottom_sheet))
    }
    private var pendingAction: (() -> Unit)? = null

    private val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback =
        object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                val dimView = requireView().findViewById<ConstraintLayout>(ViewIds.dimView)
                // With a peek height of zero, the offset runs from 0 when collapsed to 1 when
                // expanded, so halfway up gives alpha 0.5.
                dimView.alpha = slideOffset

                // Once the sheet is fully down the dialog closes and the chosen action runs
                if (slideOffset == 0F && dimView.visibility == View.VISIBLE) {
                    dismiss()
                    // Dismiss comes first and then the action; when pendingAction is null, as
                    // after Back or a dim tap, the dialog just closes.
                    pendingAction?.invoke()
                } else if (slideOffset > 0F && dimView.visibility == View.GONE) {
                    dimView.visibility = View.VISIBLE
                }
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // The dim tap is armed only when the sheet is expanded and disarms itself on
                    // first use, so a second tap during the slide down does nothing.
                    requireView().findViewById<ConstraintLayout>(ViewIds.dimView).setOnClickListener {
                        setSheetExpanded(false)
                        requireView().findViewById<ConstraintLayout>(ViewIds.dimView).setOnClickListener(null)
                    }
                }
            }
        }

    private fun setupSheetBehavior() {
        // Hidden with a peek of zero keeps the sheet off-screen until the posted expand; the
        // callback added here is removed in onDestroyView.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        sheetBehavior.peekHeight = 0
        sheetBehavior.addBottomSheetCallback(bottomSheetCallback)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.apply {
            // The window fills the screen without the system dim, since the dim view draws its own
            // shade, and content lays out behind a transparent status bar.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window?.statusBarColor = Color.TRANSPARENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSheetBehavior()

        requireView().findViewById<ConstraintLayout>(ViewIds.tv_start_session).setOnClickListener {
            pendingAction = {
                listener.onFindGateway()
            }
            setSheetExpanded(false)
        }
        requireView().findViewById<ConstraintLayout>(ViewIds.tv_manual).setOnClickListener {
            pendingAction = {
                listener.onScanQrCode()
            }
            setSheetExpanded(false)
        }
        // Posting defers the expand until after layout, so the sheet animates up from its hidden
        // state.
        view.post {
            setSheetExpanded(true)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Returns true for every key, so all keys are consumed and Back only collapses the sheet
        // instead of cancelling the dialog.
        dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, event: KeyEvent ->
            when(keyCode) {
                KeyEvent.KEYCODE_BACK -> setSheetExpanded(false)
            }
            true
        }

        return dialog
    }

    fun setSheetExpanded(expanded: Boolean) {
        // Closing uses COLLAPSED rather than HIDDEN; with a zero peek height that still slides
        // fully down, to offset 0, which triggers the dismiss in onSlide.
        sheetBehavior.state = (if (expanded) {
            BottomSheetBehavior.STATE_EXPANDED } else {
            BottomSheetBehavior.STATE_COLLAPSED
        })
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement SheetActionListener.
        listener = context as SheetActionListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.FullscreenDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.add_sheet_dialog, container, false)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        sheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
    }

    interface SheetActionListener {
        fun onFindGateway()
        fun onScanQrCode()
    }
}
