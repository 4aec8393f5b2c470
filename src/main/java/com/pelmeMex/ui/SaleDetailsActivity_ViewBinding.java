/*
 * Binds the twelve TextView fields of SaleDetailsActivity. The constructor looks up each view by
 * id in source through the Finder and casts it to TextView, and unbind sets every field back to
 * null before clearing target. The description string passed with each lookup names its field, so
 * an error for a view that cannot be found says which field it was. Calling unbind a second time
 * throws IllegalStateException because target is already null.
 */
package com.pelmeMex.ui;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.pelmeMex.R;

public class SaleDetailsActivity_ViewBinding<T extends SaleDetailsActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared only by unbind.
   */
  protected T target;

  public SaleDetailsActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mDetailsImei = finder.findRequiredViewAsType(source, R.id.details_imei, "field 'mDetailsImei'", TextView.class);
    target.mDetailsComplaint = finder.findRequiredViewAsType(source, R.id.details_complaint, "field 'mDetailsComplaint'", TextView.class);
    target.mDetailsPhone = finder.findRequiredViewAsType(source, R.id.details_phone, "field 'mDetailsPhone'", TextView.class);
    target.mDetailsSource = finder.findRequiredViewAsType(source, R.id.details_source, "field 'mDetailsSource'", TextView.class);
    target.mDetailsStarttime = finder.findRequiredViewAsType(source, R.id.details_starttime, "field 'mDetailsStarttime'", TextView.class);
    target.mDetailsEndtime = finder.findRequiredViewAsType(source, R.id.details_endtime, "field 'mDetailsEndtime'", TextView.class);
    target.mDetailsRecordid = finder.findRequiredViewAsType(source, R.id.details_recordid, "field 'mDetailsRecordid'", TextView.class);
    target.mDetailsProcess = finder.findRequiredViewAsType(source, R.id.details_process, "field 'mDetailsProcess'", TextView.class);
    target.mDetailsResult = finder.findRequiredViewAsType(source, R.id.details_result, "field 'mDetailsResult'", TextView.class);
    target.mDetailsHandleid = finder.findRequiredViewAsType(source, R.id.details_handleid, "field 'mDetailsHandleid'", TextView.class);
    target.mDetailsStatus = finder.findRequiredViewAsType(source, R.id.details_status, "field 'mDetailsStatus'", TextView.class);
    target.mDetailsRemark = finder.findRequiredViewAsType(source, R.id.details_remark, "field 'mDetailsRemark'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDetailsImei = null;
    target.mDetailsComplaint = null;
    target.mDetailsPhone = null;
    target.mDetailsSource = null;
    target.mDetailsStarttime = null;
    target.mDetailsEndtime = null;
    target.mDetailsRecordid = null;
    target.mDetailsProcess = null;
    target.mDetailsResult = null;
    target.mDetailsHandleid = null;
    target.mDetailsStatus = null;
    target.mDetailsRemark = null;

    // Clearing target last is what makes a repeated unbind fail the check above.
    this.target = null;
  }
}
