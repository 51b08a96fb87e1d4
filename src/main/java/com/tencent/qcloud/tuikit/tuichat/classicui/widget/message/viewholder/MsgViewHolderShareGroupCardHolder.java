/*
 * Binds a chat message that carries a shared group card. The group name is shown after
 * StringCodec.decrypt, and the image is a QR code drawn from the whole card. A tap either shows a
 * toast, when the chat is already that group, or calls mingpTz. mingpTz asks the IM SDK for the
 * group's info and opens the profile page with it. Gson builds the QR content and fastjson builds
 * the bundle string, so the two JSON forms come from different libraries.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libutils.bean.ShareGroupCardBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupInfo;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareGroupCardMessageBean;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import app.media.QrCodeEncoder;
import app.media.StringCodec;

import com.alibaba.fastjson.JSON;

public class MsgViewHolderShareGroupCardHolder extends MessageContentHolder {

    private ImageView ivHead;
    private TextView tvName;
    private CustomShareGroupCardMessageBean bean;


    public MsgViewHolderShareGroupCardHolder(View itemView) {
        super(itemView);
        ivHead = itemView.findViewById(R.id.iv_head);
        tvName = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_group_card;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        msgArea.setBackgroundResource(R.drawable.trans_bg);
        if (msg instanceof CustomShareGroupCardMessageBean) {
            bean = (CustomShareGroupCardMessageBean) msg;
            ShareGroupCardBean shareGroupCardBean = bean.getBeanData();
            // With no card data, the name, image and tap left from a card bound earlier are
            // cleared.
            if (shareGroupCardBean == null) {
                tvName.setText("");
                ivHead.setImageDrawable(null);
                msgContentFrame.setOnClickListener(null);
                return;
            }
            tvName.setText(StringCodec.decrypt(shareGroupCardBean.getGroupName()));
            // The QR encodes the Gson JSON of the whole card bean, not only its ID, at 480 by 480
            // pixels. It is rebuilt on every bind.
            Bitmap bitmap = QrCodeEncoder.createQrCode(new Gson().toJson(shareGroupCardBean), 480, 480);
            ivHead.setImageBitmap(bitmap);
            msgContentFrame.setOnClickListener(v -> {
                // The group ID of the message itself is compared with the card's ID. An empty one
                // skips the comparison and goes straight to the lookup.
                String groupID = msg.getGroupId();
                String shareGroupCardGroupID = shareGroupCardBean.getGroupID();
                if (!TextUtils.isEmpty(groupID)) {
                    // Example: a message in group "G1" with a card for "G1" only toasts. A card
                    // for "G2" calls mingpTz("G2").
                    if (groupID.equals(shareGroupCardGroupID)) {
                        ToastUtil.toastShortMessage(msgContentFrame.getContext().getString(ResourceIds.ninyizaiqunzhong));
                        return;
                    } else {
                        mingpTz(shareGroupCardGroupID);
                    }
                } else {
                    mingpTz(shareGroupCardGroupID);
                }
            });
        }
    }


    /**
     * Looks up a single group and opens the friend profile page with that group serialized as
     * JSON. An empty result list ends with no visible effect; an error is shown as a toast.
     */
    public void mingpTz(String groupID) {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(groupID);
        V2TIMManager.getGroupManager().getGroupsInfo(groupIDList, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
            @Override
            public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                // Only the first result is read, since the request carries one ID.
                if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                    V2TIMGroupInfoResult v2TIMGroupInfoResult = v2TIMGroupInfoResults.get(0);
                    GroupInfo groupInfo = null;
                    // A non-zero result code leaves groupInfo null, so no page opens.
                    if (v2TIMGroupInfoResult.getResultCode() == 0) {
                        groupInfo = new GroupInfo();
                        groupInfo.setId(v2TIMGroupInfoResult.getGroupInfo().getGroupID());
                        groupInfo.setFaceUrl(v2TIMGroupInfoResult.getGroupInfo().getFaceUrl());
                        groupInfo.setGroupName(v2TIMGroupInfoResult.getGroupInfo().getGroupName());
                        groupInfo.setMemberCount(v2TIMGroupInfoResult.getGroupInfo().getMemberCount());
                        groupInfo.setGroupType(v2TIMGroupInfoResult.getGroupInfo().getGroupType());
                    }
                    if (groupInfo != null) {
                        // The shared group card opens the friend profile page, which also shows groups
                        Bundle bundle = new Bundle();
                        // Only the five fields copied above are filled in the serialized
                        // GroupInfo.
                        bundle.putString("qr_group_to_view", JSON.toJSONString(groupInfo));
                        TUICore.startActivity("FriendProfileActivity", bundle);


                    }
                }
            }

            @Override
            public void onError(int code, String desc) {
                ToastUtil.toastShortMessage(ErrorMessageConverter.convertIMError(code, desc));
            }
        });
    }
}
