/*
 * Lets ButterKnife bind ReportDisableActivity by creating a ReportDisableActivity_ViewBinding for
 * the given target and view source.
 */
package com.pelmeMex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportDisableActivity_ViewBinder implements ViewBinder<ReportDisableActivity>
{
  @Override
  public Unbinder bind(Finder finder, ReportDisableActivity target, Object source) {
    return new ReportDisableActivity_ViewBinding<>(target, finder, source);
  }
}
