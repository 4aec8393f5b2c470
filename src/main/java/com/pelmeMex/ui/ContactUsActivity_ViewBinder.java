/*
 * ButterKnife entry that, on bind, creates the ContactUsActivity_ViewBinding which attaches
 * ContactUsActivity's click handlers.
 */
package com.pelmeMex.ui;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ContactUsActivity_ViewBinder implements ViewBinder<ContactUsActivity> {
  @Override public Unbinder bind(Finder finder, ContactUsActivity target, Object source) {
    return new ContactUsActivity_ViewBinding<>(target, finder, source);
  }
}
