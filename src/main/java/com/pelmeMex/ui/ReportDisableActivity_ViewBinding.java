/*
 * Fills the activity's annotated view fields by looking up each layout ID in the supplied source,
 * and clears them again on unbind. The constructor does every lookup at once. unbind may run only
 * once because it nulls target, and a second call throws.
 */
package com.pelmeMex.ui;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeMex.R;
import com.pelmeMex.widget.SlidingLockView;

public class ReportDisableActivity_ViewBinding<T extends ReportDisableActivity> implements Unbinder
{
  /**
   * Kept so unbind knows which activity to clear; null means the bindings were already cleared.
   */
  protected T target;

  public ReportDisableActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails if the ID is absent or the view has another type, and the quoted text
    // names the field in that error. All nine fields are set before the constructor returns.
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
    // A repeated call throws instead of silently doing nothing.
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
