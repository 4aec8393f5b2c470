/*
 * Gives ButterKnife a factory that builds a VerifyDialogFragment_ViewBinding for each bind call,
 * passing target, finder and source straight through.
 */
package com.pelmeMex.widget;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerifyDialogFragment_ViewBinder implements ViewBinder<VerifyDialogFragment> {
  @Override
  public Unbinder bind(Finder finder, VerifyDialogFragment target, Object source) {
    return new VerifyDialogFragment_ViewBinding<>(target, finder, source);
  }
}
