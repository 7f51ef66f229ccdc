/*
 * Styles clickable text in the app's blue without an underline; subclasses supply only onClick, as
 * the agreement dialog's two links do.
 */
package com.zalnonix.huiyuanlawyer.ui.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import com.zalnonix.huiyuanlawyer.R
import com.zalnonix.huiyuanlawyer.YuLawyerApp

abstract class AgreementClickableSpan : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.color = YuLawyerApp.instance.resources.getColor(R.color.rgb_2089f2)
        ds.isUnderlineText = false
    }

}
