/*
 * A ConstraintLayout that picks one of two header layouts when it is built, then, as an RxJava
 * Consumer, fills three text views from each HeaderDetails it receives. The styled attribute must
 * be read in init before inflating, because it decides the layout; every accept call overwrites
 * all three texts.
 */
package com.garvozo.perspective.ui.gatewaytrustcertificate

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garvozo.perspectiveapp.R.id as ViewIds
import com.garvozo.perspectiveapp.R
import io.reactivex.functions.Consumer

class CertificateHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), Consumer<GatewayTrustCertificateViewModel.HeaderDetails> {

    init {
        val showIcon = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.CertificateHeader,
            0, 0
        ).let {
            try {
                // Index 0 is the first attribute of the CertificateHeader styleable; if the XML
                // omits it, the icon layout is used.
                it.getBoolean(0, true)
            } finally {
                // The TypedArray is recycled even when getBoolean throws.
                it.recycle()
            }
        }

        // Both layouts must define the three text ids looked up in accept, or those lookups find
        // nothing.
        val layId = if (showIcon) R.layout.cert_header else R.layout.cert_header_no_icon

        LayoutInflater.from(context).inflate(layId, this)
    }

    @SuppressLint("SetTextI18n")
    override fun accept(details: GatewayTrustCertificateViewModel.HeaderDetails) {
        findViewById<TextView>(ViewIds.txtCertTitle).text = details.title
        // A non-null signer gives the issued_by text followed by the signer, while a null signer
        // shows the root_ca text.
        findViewById<TextView>(ViewIds.txtCertDescription).text = details.signer?.let {
            "${context.getString(R.string.issued_by)} $it"
        } ?: context.getString(R.string.root_ca)
        findViewById<TextView>(ViewIds.txtCertExpiration).text =
                "${context.getString(R.string.expiration)} ${details.expires}"
    }
}
