/*
 * Gives one shared LinkMovementMethod that, after initColors has run, shades the clickable span
 * under a finger-down and removes the shade on up or cancel. A single BackgroundColorSpan object
 * is reused, so setting it again moves it rather than adding a second shade. Clicks still go
 * through the base class.
 */
package com.mirezo.simcontactsmanager.util

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.TextView

/**
 * A [LinkMovementMethod] that also shades a clickable span while it is pressed, in the pressed
 * colour of the theme given to [initColors].
 */
class ClickLinkMovementMethod private constructor() : LinkMovementMethod() {
    /**
     * Null until initColors runs, and while null no shading takes place.
     */
    private var pressedSpan: BackgroundColorSpan? = null

    /**
     * resolveAttribute with resolveRefs true follows theme references, so value.data holds the
     * final highlight value.
     */
    fun initColors(context: Context) {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorControlHighlight, value, true)
        pressedSpan = BackgroundColorSpan(value.data)
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val pressed = pressedSpan
        if (pressed != null) {
            if (event.action == MotionEvent.ACTION_DOWN) {
                val layout = widget.layout
                // Turns view coordinates into layout coordinates: a touch at x 40 with
                // totalPaddingLeft 16 and scrollX 0 lands at layout x 24.
                val x = event.x.toInt() - widget.totalPaddingLeft + widget.scrollX
                val y = event.y.toInt() - widget.totalPaddingTop + widget.scrollY
                val offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x.toFloat())
                // Only the first span at that offset is shaded; a touch on plain text adds
                // nothing.
                buffer.getSpans(offset, offset, ClickableSpan::class.java).firstOrNull()?.let {
                    buffer.setSpan(pressed, buffer.getSpanStart(it), buffer.getSpanEnd(it),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                // Moves between down and up leave the shade where it is.
                buffer.removeSpan(pressed)
            }
        }
        // Always delegated, so link clicks keep working with or without the shade.
        return super.onTouchEvent(widget, buffer, event)
    }

    companion object {
        /**
         * Built on first use behind the private constructor, so every TextView shares one object
         * and one initColors call colours them all.
         */
        private val sharedInstance by lazy { ClickLinkMovementMethod() }

        fun getInstance(): ClickLinkMovementMethod = sharedInstance
    }
}
