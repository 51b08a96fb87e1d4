/*
 * A full-screen dialog that shows an app update and lets the user open its download link. setData
 * stores the AppUpdateData and inflates dialog_update with the description. show refuses to
 * display until that has happened, so setData must be called first. Update type 1 is the forced
 * case: the title is replaced, the dialog becomes non-cancelable, and the negative button only
 * shows a throttled toast instead of dismissing.
 */
package com.tencent.qcloud.tim.demo.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jeremyliao.liveeventbus.utils.AppUtils;
import com.tencent.qcloud.tim.demo.R;

import demo.sample.txcode.addfile.bean.AppUpdateData;

import app.media.RapidClickChecker;
import app.media.ToastUtils;

public class UpdateDialog extends Dialog {

    private static final String TAG = "UpdateDialog";

    private Context mContext;
    private View mView;
    private AppUpdateData mAppUpdateData;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog_fullscreen);
        mContext = context;
    }

    private void initCommonUpdate(View v) {
        Button updatePositive = v.findViewById(R.id.btn_update_positive);
        Button updateNegative = v.findViewById(R.id.btn_update_negative);
        // Focus starts on the positive button, so key navigation begins at the update action.
        updatePositive.requestFocus();
        updatePositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse throws on a null URL, and startActivity throws when no activity
                // handles the link; the catch turns either case into a toast.
                try {
                    Uri uri = Uri.parse(mAppUpdateData.getDownUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(mContext.getString(app.shared.res.R.string.gengxinlianjieyouwu));
                }
            }
        });
        updateNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update type 1: forced update, the dialog cannot be dismissed
                if (mAppUpdateData.getUpdateType() == 1) {
                    // RapidClickChecker suppresses the toast on quick repeated taps, so the toasts
                    // do not pile up.
                    if (!RapidClickChecker.isRapidClick()) {
                        ToastUtils.show(mContext.getString(app.shared.res.R.string.bencigengxinweiqiangzhigengxin));
                    }
                } else {
                    // Any update type other than 1 is optional, so the button simply closes the
                    // dialog.
                    dismiss();
                }
            }
        });
    }

    private void initDialog() {
        // Each setData call re-inflates the layout and replaces the content view, so new data
        // rebuilds the whole dialog.
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_update, null);
        TextView tvUpdateInfo = mView.findViewById(R.id.tv_update_info);
        tvUpdateInfo.setText(mAppUpdateData.getDescription());
        if (mAppUpdateData.getUpdateType() == 1) {
            TextView tvUpdateTitle = mView.findViewById(R.id.tv_update_title);
            tvUpdateTitle.setText(AppUtils.getApp().getString(app.shared.res.R.string.bencigengxinweiqiangzhigengxin));
            // Once non-cancelable, the back key and outside touches no longer dismiss the dialog.
            setCancelable(false);
        }
        initCommonUpdate(mView);
        setContentView(mView);
    }

    /**
     * Returns true only when the first child is taller than the scroll view, for example a 400 px
     * view holding a 600 px child. Both values are laid-out heights, so before layout they are 0
     * and the result is false; a scroll view with no child also gives false.
     */
    private boolean isScrollViewCanScroll(ScrollView scrollView) {
        View childView = scrollView.getChildAt(0);
        if (null != childView) {
            int scrollViewMeasuredHeight = scrollView.getHeight();
            int scrollViewMeasuredChildHeight = childView.getHeight();
            if (scrollViewMeasuredHeight < scrollViewMeasuredChildHeight) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Dialog's default handling cancels only when the dialog is cancelable, so a forced update
        // ignores the back key.
        super.onBackPressed();
    }

    public void setData(AppUpdateData appUpdateData) {
        // Null data is ignored, which leaves any earlier data and layout in place.
        if (appUpdateData == null) {
            return;
        }
        mAppUpdateData = appUpdateData;
        initDialog();
    }

    @Override
    public void show() {
        // Blocks showing an empty dialog before setData has supplied data.
        if (mAppUpdateData == null || mContext == null) {
            return;
        }
        super.show();
    }
}
