/*
 * Lists the user's devices in a ListView, showing each IMEI, its rate type, its expiry time and
 * any report filed against it. The rows come from the ArrayAdapter superclass. Reports come from a
 * separate list copied at construction and are matched to rows by IMEI. The row whose IMEI equals
 * the logged-in account's IMEI gets a tag, with an overdue variant once its expiry has passed.
 * Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.pelmeMex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeMex.HuabaoApplication;
import com.pelmeMex.R;
import com.pelmeMex.domain.datacontract.PhoneItemResponse;
import com.pelmeMex.domain.datacontract.ReportServiceResponse;
import com.pelmeMex.util.SysUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends ArrayAdapter<PhoneItemResponse> {

    Context mContext;
    private int res;
    private LayoutInflater layoutInflater;

    /**
     * A copy of the report entries passed in at construction. Only the first entry matching a
     * row's IMEI is shown.
     */
    List<ReportServiceResponse> reportList = new ArrayList<>();

    public PhoneListAdapter(Context context, int resource, List<PhoneItemResponse> data, List<ReportServiceResponse> reportData) {
        super(context, resource, data);
        mContext = context;
        res = resource;

        reportList.clear();
        reportList.addAll(reportData);
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null) {
            // Inflated against the parent without attaching, so the layout's root parameters fit
            // the ListView.
            convertView = layoutInflater.inflate(res, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PhoneItemResponse data = getItem(position);
        holder.imeiText.setText(data.getImei());
        holder.imeiRateType.setText("计费 B" + data.getRatetype());
        holder.expireText.setText(SysUtil.getFormatDate(data.getDate_expire(), "yyyy-MM-dd HH:mm") + " 到期");
        // Clears the report text and resets the icon before matching, so a recycled row from a
        // reported device does not keep its old state.
        holder.imeiReportStatus.setVisibility(View.GONE);
        holder.imeiReportStatus.setText("");

        holder.reportIcon.setImageResource(R.mipmap.ic_launcher);
        // A linear scan over the reports. The break after the first IMEI match means later reports
        // for the same device are ignored.
        for(ReportServiceResponse report: reportList) {
            if(!report.getImei().equals(data.getImei()))
                continue;

            // Type 1 gets the report_loss icon, and any other type gets report_disable.
            if(report.getType() == 1)
                holder.reportIcon.setImageResource(R.drawable.report_loss);
            else
                holder.reportIcon.setImageResource(R.drawable.report_disable);

            String reportStatus = report.getType() == 1 ? "已挂失 - " : "已报障 - ";
            // Status 1, status 2 and any other value map to three labels. For example, type 1 with
            // status 2 gives "已挂失 - 拒绝".
            reportStatus += report.getStatus() == 1 ? "未处理" : (report.getStatus() == 2 ? "拒绝" : "已处理");
            holder.imeiReportStatus.setVisibility(View.VISIBLE);
            holder.imeiReportStatus.setText(reportStatus);
            break;
        }

        // Calls equals on the row's IMEI, so getImei() must not be null, and
        // HuabaoApplication.accountLogin must be set.
        if(data.getImei().equals(HuabaoApplication.accountLogin.getImei())) {
            // A null expiry counts as not overdue. Otherwise the parsed expiry is divided by 1000
            // and compared with SysUtil.getUinxtime().
            if(data.getDate_expire() != null && SysUtil.getLongTimeByString(data.getDate_expire()) / 1000 < SysUtil.getUinxtime()) {
                holder.imeiTag.setText("当前管理（逾期）");
            } else {
                holder.imeiTag.setText("当前管理");
            }
            holder.imeiTag.setVisibility(View.VISIBLE);
        } else {
            holder.imeiTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the six row views, found once per inflated row.
     */
    private static class ViewHolder {

        TextView imeiText;
        TextView imeiTag;
        TextView imeiRateType;
        TextView expireText;
        TextView imeiReportStatus;
        ImageView reportIcon;

        public ViewHolder(View view) {
            imeiText = (TextView) view.findViewById(R.id.imei_text);
            expireText = (TextView) view.findViewById(R.id.expire_text);
            imeiTag = (TextView) view.findViewById(R.id.imei_tag);
            imeiRateType = (TextView) view.findViewById(R.id.imei_ratetype);
            imeiReportStatus = (TextView) view.findViewById(R.id.imei_report_status);
            reportIcon = (ImageView) view.findViewById(R.id.report_status_icon);
        }
    }
}
