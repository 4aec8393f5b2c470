/*
 * Gives Butter Knife a factory for ReportLossActivity that builds a
 * ReportLossActivity_ViewBinding, whose constructor does all the view lookups at once.
 */
package com.pelmeMex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportLossActivity_ViewBinder implements ViewBinder<ReportLossActivity> {
  @Override public Unbinder bind(Finder finder, ReportLossActivity target, Object source) {
    return new ReportLossActivity_ViewBinding<>(target, finder, source);
  }
}
