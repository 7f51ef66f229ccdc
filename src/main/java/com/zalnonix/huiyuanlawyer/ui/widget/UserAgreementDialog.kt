/*
 * Shows a consent dialog that cannot be cancelled, with two clickable links in its body text: one
 * to the service agreement and one to the privacy policy. onViewCreated builds the text in order:
 * the lead paragraph, the agreement link, a comma, the privacy link, then the closing sentence.
 * Each link opens AgreementActivity with a type extra. The two buttons forward to the callback
 * registered through setClickListener.
 */
package com.zalnonix.huiyuanlawyer.ui.widget

import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zalnonix.huiyuanlawyer.R
import com.zalnonix.huiyuanlawyer.interfaces.SimpleDialogCallback
import com.zalnonix.huiyuanlawyer.ui.activity.AgreementActivity

class UserAgreementDialog : DialogFragment() {
    /**
     * Lead paragraph asking the user to read both documents. It ends mid-sentence with "you can
     * read" so the link spans appended after it complete the sentence.
     */
    private val contentStart =
        "    请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在\"设置\"中查看、变更、删除个人信息并管理你的授权。\n" +
                "    你可以阅读"
    private val contentEnding = "了解详细信息。如你同意，请点击”同意”开始接受我们的服务。"
    private var callBack: SimpleDialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No title bar; the app dialog theme supplies the window style.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_AppDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_agreement_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back presses and outside taps are blocked, so the user has to answer through one of the
        // two buttons.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        val mContent = view.findViewById<TextView>(R.id.content)
        val mPositive = view.findViewById<TextView>(R.id.positive)
        val mNegative = view.findViewById<TextView>(R.id.negative)
        // Both listeners use safe calls, so with no callback set the buttons do nothing.
        mPositive.setOnClickListener {
            callBack?.onPositive(this@UserAgreementDialog)
        }
        mNegative.setOnClickListener {
            callBack?.onNegative(this@UserAgreementDialog)
        }
        mContent.append(contentStart)
        val mAgreementSpan = SpannableString("《用户服务协议》")
        val mPrivacySpan = SpannableString("《用户隐私政策》")
        val mClickAgreementSpan = object : AgreementClickableSpan() {
            override fun onClick(widget: View) {
                requireActivity().startActivity(Intent(requireActivity(), AgreementActivity::class.java).apply {
                    putExtra("type", "agreement")
                })

            }
        }
        val mClickPrivacySpan = object : AgreementClickableSpan() {
            override fun onClick(widget: View) {
                requireActivity().startActivity(Intent(requireActivity(), AgreementActivity::class.java).apply {
                    putExtra("type", "privacy")
                })
            }
        }
        // Each span covers its whole bracketed title, from 0 to length, so a tap anywhere on the
        // title triggers it.
        mAgreementSpan.setSpan(
            mClickAgreementSpan, 0, mAgreementSpan.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mPrivacySpan.setSpan(
            mClickPrivacySpan, 0, mPrivacySpan.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        mContent.append(mAgreementSpan)
        mContent.append(",")
        mContent.append(mPrivacySpan)
        mContent.append(contentEnding)
        // Needed for ClickableSpan taps to reach onClick; without it the titles render coloured
        // but do not respond.
        mContent.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Must be called before a button is tapped; a later call replaces the earlier listener.
     */
    fun setClickListener(listener: SimpleDialogCallback) {
        this.callBack = listener
    }
}
