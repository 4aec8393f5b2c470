/*
 * Binds the nine annotated view fields of ReportLossActivity. The constructor looks up each view
 * by id in source through the Finder and casts it to the field's type, and unbind sets all of them
 * back to null. Each description string names its field, so a failed required lookup can say which
 * field it was. Calling unbind a second time throws IllegalStateException because target has
 * already been cleared.
 */
package com.pelmeMex.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeMex.R;
import com.pelmeMex.widget.SlidingLockView;

public class ReportLossActivity_ViewBinding<T extends ReportLossActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the bindings as cleared.
   */
  protected T target;

  public ReportLossActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.reportName = finder.findRequiredViewAsType(source, R.id.report_name, "field 'reportName'", EditText.class);
    target.reportTel = finder.findRequiredViewAsType(source, R.id.report_tel, "field 'reportTel'", EditText.class);
    target.reportSms = finder.findRequiredViewAsType(source, R.id.report_sms, "field 'reportSms'", EditText.class);
    target.reportAddress = finder.findRequiredViewAsType(source, R.id.report_address, "field 'reportAddress'", EditText.class);
    target.reportSmsBtn = finder.findRequiredViewAsType(source, R.id.report_sms_btn, "field 'reportSmsBtn'", Button.class);
    target.contentView = finder.findRequiredViewAsType(source, R.id.message_content, "field 'contentView'", EditText.class);
    target.submitBtn = finder.findRequiredViewAsType(source, R.id.send_message, "field 'submitBtn'", Button.class);
    target.reportSmsContainer = finder.findRequiredViewAsType(source, R.id.report_sms_container, "field 'reportSmsContainer'", RelativeLayout.class);
    target.smsLock = finder.findRequiredViewAsType(source, R.id.sms_lock, "field 'smsLock'", SlidingLockView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.reportName = null;
    target.reportTel = null;
    target.reportSms = null;
    target.reportAddress = null;
    target.reportSmsBtn = null;
    target.contentView = null;
    target.submitBtn = null;
    target.reportSmsContainer = null;
    target.smsLock = null;

    this.target = null;
  }
}
