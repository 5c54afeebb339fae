/*
 * A clickable text span that, when tapped, sends a tracking report through AdTrackSender and then
 * passes the link's action, with its render context, to a LinkConfig handler.
 */
package com.kwai.network.core;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class ActionClickSpan extends ClickableSpan {
  public final RenderContext entry;
  public final TextConfig context;
  public final LinkConfig listener;
  public final LinkSpan source;

  public ActionClickSpan(AppTextView textView, LinkSpan linkElement, RenderContext entry, TextConfig context,
      LinkConfig listener) {
    this.source = linkElement;
    this.entry = entry;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public void onClick(@NonNull View view) {
    ActionAttr actionAttr = this.source.attr;
    RenderContext renderContext = this.entry;
    TextConfig TextConfig = this.context;
    LinkConfig linkConfig = this.listener;

    // A tap does nothing, not even the report, unless the link's ActionAttr carries an action and
    // a listener was given.
    if (actionAttr.action != null && linkConfig != null) {
      AdTrackSender.report(TextConfig, "key =  " + renderContext.key + " invalid action =  onClick");
      linkConfig.handleAction(0, renderContext, actionAttr.action);
    }
  }
}
