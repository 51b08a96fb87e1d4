// Stand-in for the chat UI kit's ShadeImageView (the kit is not served): a plain ImageView; rounding
// comes from GlideEngine.
package com.tencent.qcloud.tuikit.timcommon.component.gatherimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ShadeImageView extends ImageView {

    public ShadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
