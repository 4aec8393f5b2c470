/*
 * Binds click handling for a ContactUsActivity. The constructor finds the two views in source and
 * gives each a debouncing listener that calls target.onClick. unbind detaches both listeners and
 * drops the view and target references; a second unbind call throws.
 */
package com.pelmeMex.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.pelmeMex.R;

/**
 * Sends clicks on the about_us and contact_us views to the target's onClick, and removes those listeners
 * again in unbind.
 */
public class ContactUsActivity_ViewBinding<T extends ContactUsActivity> implements Unbinder {
  /**
   * unbind sets this to null, which is how a repeated unbind is detected.
   */
  protected T target;

  private View aboutUsView;

  private View contactUsView;

  public ContactUsActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id.
    view = finder.findRequiredView(source, R.id.about_us, "method 'onClick'");
    aboutUsView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after one it has already
    // passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contact_us, "method 'onClick'");
    contactUsView = view;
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

    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;

    this.target = null;
  }
}
