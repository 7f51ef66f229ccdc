package com.zalnonix.huiyuanlawyer.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;

/**
 * Binds the views and click handlers of LetMeAnswerActivity; unbind() reverses every assignment.
 */
public class LetMeAnswerActivity_ViewBinding implements Unbinder {
  private LetMeAnswerActivity target;

  private View rlLeftView;

  private View llAcswerView;

  public LetMeAnswerActivity_ViewBinding(LetMeAnswerActivity target) {
    // Binds against the whole decor view, so every id below must exist somewhere in the window.
    this(target, target.getWindow().getDecorView());
  }

  public LetMeAnswerActivity_ViewBinding(final LetMeAnswerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, naming the field and
    // method in the message.
    view = Utils.findRequiredView(source, R.id.rl_left, "field 'rlLeft' and method 'onViewClicked'");
    target.rlLeft = Utils.castView(view, R.id.rl_left, "field 'rlLeft'", RelativeLayout.class);
    rlLeftView = view;
    // The debouncing listener ignores further clicks until the next frame, so a double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_acswer, "field 'll_Acswer' and method 'onViewClicked'");
    target.ll_Acswer = Utils.castView(view, R.id.ll_acswer, "field 'll_Acswer'", LinearLayout.class);
    llAcswerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_iv_icon, "field 'ivIcon'", CircularImage.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_tv_username, "field 'tvUsername'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_tv_time, "field 'tvTime'", TextView.class);
    target.acticityLetmeanswerTvTitle = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_tv_title, "field 'acticityLetmeanswerTvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_tv_description, "field 'tvDescription'", TextView.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_et_content, "field 'etContent'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.acticity_letmeanswer_tv_submit, "field 'tvSubmit'", TextView.class);
  }

  @Override
  public void unbind() {
    LetMeAnswerActivity target = this.target;
    // A second unbind() throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlLeft = null;
    target.tvTitle = null;
    target.ll_Acswer = null;
    target.ivIcon = null;
    target.tvUsername = null;
    target.tvTime = null;
    target.acticityLetmeanswerTvTitle = null;
    target.tvDescription = null;
    target.etContent = null;
    target.tvSubmit = null;

    // Listeners are cleared so the views stop referencing the activity through the anonymous
    // handlers.
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    llAcswerView.setOnClickListener(null);
    llAcswerView = null;
  }
}
