/*
 * Creates the binding object that ties FloatNumberEntryWindow's views and click handlers to the
 * source view.
 */
package com.pelmeMex.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FloatNumberEntryWindow_ViewBinder implements ViewBinder<FloatNumberEntryWindow> {
  @Override public Unbinder bind(Finder finder, FloatNumberEntryWindow target, Object source) {
    return new FloatNumberEntryWindow_ViewBinding<>(target, finder, source);
  }
}
