/*
 * Binds a chat message that carries a shared contact card. The avatar URL goes through
 * ImageSource.resolveImageSource before GlideEngine loads it, and the nickname goes through
 * StringCodec.decrypt before it is shown. A tap opens FriendProfileActivity with the card's user
 * ID under "chatId". Holders are reused across rows, so each bind either sets or clears every view
 * and replaces the click listener.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.libutils.bean.ShareCardBean;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.message.CustomShareCardMessageBean;

import app.media.ImageSource;
import app.media.StringCodec;

public class MsgViewHolderShareCardHolder extends MessageContentHolder {

    private ImageView ivHead;
    private TextView tvName;
    private CustomShareCardMessageBean bean;


    public MsgViewHolderShareCardHolder(View itemView) {
        super(itemView);
        ivHead = itemView.findViewById(R.id.iv_head);
        tvName = itemView.findViewById(R.id.tv_name);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.item_card;
    }

    @Override
    public void layoutVariableViews(TUIMessageBean msg, int position) {
        // The background is set before the type check, so it applies even when the message is not
        // a share card.
        msgArea.setBackgroundResource(R.drawable.trans_bg);
       if (msg instanceof CustomShareCardMessageBean){
           bean = (CustomShareCardMessageBean) msg;
           ShareCardBean shareCardBean = bean.getBeanData();
           // With no card data, the name, avatar and tap of a card shown before are cleared.
           if (null == shareCardBean){
               tvName.setText("");
               ivHead.setImageDrawable(null);
               msgContentFrame.setOnClickListener(null);
               return;
           }
           GlideEngine.loadUserIcon(ivHead, ImageSource.resolveImageSource( shareCardBean.getFaceURL()));
           tvName.setText(StringCodec.decrypt(shareCardBean.getNickName()));
           // The listener captures the card of this bind, so an older card's tap never outlives a
           // rebind.
           msgContentFrame.setOnClickListener(v -> {
               if (bean == null){
                   return;
               }
               String userID = shareCardBean.getUserID();
               // An empty or null user ID makes the tap do nothing.
               if (!TextUtils.isEmpty(userID)){
                   mingpTz(userID);
               }
           });
       }
    }


    public void mingpTz(String userID) {
        Bundle bundle = new Bundle();
        bundle.putString("chatId", userID);
        TUICore.startActivity("FriendProfileActivity", bundle);
    }
}
