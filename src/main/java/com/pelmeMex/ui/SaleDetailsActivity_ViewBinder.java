/*
 * Gives Butter Knife a factory for SaleDetailsActivity that builds a
 * SaleDetailsActivity_ViewBinding, whose constructor does all the view lookups at once.
 */
package com.pelmeMex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SaleDetailsActivity_ViewBinder implements ViewBinder<SaleDetailsActivity> {
  @Override public Unbinder bind(Finder finder, SaleDetailsActivity target, Object source) {
    return new SaleDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
