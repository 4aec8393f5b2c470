/*
 * Lets ButterKnife bind a HelpAndFeedbackActivity by creating a
 * HelpAndFeedbackActivity_ViewBinding for the target, finder and source it is given.
 */
package com.pelmeMex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HelpAndFeedbackActivity_ViewBinder
        implements ViewBinder<HelpAndFeedbackActivity> {
  @Override public Unbinder bind(Finder finder, HelpAndFeedbackActivity target, Object source) {
    return new HelpAndFeedbackActivity_ViewBinding<>(target, finder, source);
  }
}
