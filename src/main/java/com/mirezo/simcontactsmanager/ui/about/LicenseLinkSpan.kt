/*
 * A clickable span that opens the open-source license screen from the tapped view's context and
 * draws its text light blue, in medium sans-serif, without an underline.
 */
package com.mirezo.simcontactsmanager.ui.about

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.annotation.ColorInt
import com.mirezo.simcontactsmanager.ui.OpenSourceLicenseActivity

/**
 * Click span to the real component [OpenSourceLicenseActivity].
 *
 * @param context current context
 */
internal class LicenseLinkSpan(context: Context) : ClickableSpan() {

    /**
     * The colour is resolved once against the creating context's theme and reused on every redraw.
     */
    @ColorInt private val textColor: Int = context.resources.getColor(android.R.color.holo_blue_light, context.theme)

    override fun onClick(widget: View?) {
        widget?.context?.apply {
            startActivity(Intent(widget.context, OpenSourceLicenseActivity::class.java))
        }
    }

    override fun updateDrawState(ds: TextPaint?) {
        // The parent runs first, so the fields set below replace its link colour and underline.
        super.updateDrawState(ds)
        ds?.apply {
            color = textColor
            isUnderlineText = false
            typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        }
    }
}
