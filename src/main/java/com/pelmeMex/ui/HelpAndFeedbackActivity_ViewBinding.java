/*
 * Binds click handling for a HelpAndFeedbackActivity. Each of the two views found in source gets a
 * debouncing listener that forwards to target.onClick. unbind removes those listeners and clears
 * every reference held here, and it may run only once.
 */
package com.pelmeMex.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeMex.R;

/**
 * Sends clicks on the user_guide and feed_back views to the target's onClick, and removes those listeners
 * again in unbind.
 */
public class HelpAndFeedbackActivity_ViewBinding<T extends HelpAndFeedbackActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which nulls it to mark the binding as cleared.
   */
  protected T target;

  private View userGuideView;

  private View feedBackView;

  public HelpAndFeedbackActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.user_guide, "method 'onClick'");
    userGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_back, "method 'onClick'");
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The listeners are removed before the references are dropped, so the views no longer call
    // into the released target.
    userGuideView.setOnClickListener(null);
    userGuideView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;

    this.target = null;
  }
}
