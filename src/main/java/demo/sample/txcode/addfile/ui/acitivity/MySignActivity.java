/*
 * Shows the logged-in user's daily sign-in state: a row of seven coin slots, total score, run
 * length, rule text and a sign-in button. onCreate binds the views, then observeSignInfo feeds
 * each SignInfoData from NetWorkProcess into refreshSignInfo. Pressing the button shows a loading
 * dialog and observes signIn. onSignResult closes the dialog, shows the message and, on success,
 * observes the sign info again so the row and counts update. The avatar and nickname come
 * separately, from the IM SDK's profile lookup for the logged-in user.
 */
package demo.sample.txcode.addfile.ui.acitivity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;

import demo.sample.txcode.addfile.bean.SignInfoData;
import demo.sample.txcode.addfile.ui.base.UI;

import java.util.ArrayList;
import java.util.List;

import app.download.AccountSession;
import app.dialog.LoadingDialog;
import app.media.StatusBarHelper;
import app.media.StringCodec;
import app.media.ToastUtils;
import resources.ResourceUtils;

import network.NetWorkProcess;

public class MySignActivity extends UI{
    public ShadeImageView headImage;
    public TextView accountText,totalPointText,signDayText,signRuleText;
    public ImageButton backButton;

    public ImageView signDay1,signDay2,signDay3,signDay4,signDay5,signDay6,signDay7;
    public Button signButton;


    /**
     * Holds the seven day icons in order, so index i is day i+1; refreshSignInfo relies on index 6
     * being the last slot.
     */
    public List<ImageView> signDayViews = new ArrayList<>();

    public String userSig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setTranslucent(this);
        StatusBarHelper.setColor(this, ResourceUtils.getColor(this, R.color.mySignView_bar));

        setNavigationBarColor(R.color.white);
        setContentView(R.layout.activity_my_sign);
        this.userSig = AccountSession.getUserSig();
        // initView must run before observeSignInfo, because refreshSignInfo writes into the views
        // that initView binds.
        initView();
        observeSignInfo();
    }
    private void refreshSignInfo(SignInfoData signInfoData) {
        // getSignInfo gives null when the info can't be had
        if (signInfoData == null) {
            return;
        }
        // The button is enabled only when getIssign() is 0; any other value disables it.
        signButton.setEnabled(signInfoData.getIssign() == 0);
        // Fills one slot per counted day and stops at seven. With getLianxu() at 9, indices 0 to 5
        // get demo_sign_coin_s, index 6 gets demo_sign_coin_ex_s, and 7 and 8 are skipped by the
        // i<7 check. Slots past the count are not touched.
        for (int i = 0; i < signInfoData.getLianxu(); i++) {
            if (i<7){
                // the last day of the week gets the special coin
                if (i<signDayViews.size()-1) {
                    signDayViews.get(i).setImageResource(R.drawable.demo_sign_coin_s);
                }else {
                    signDayViews.get(i).setImageResource(R.drawable.demo_sign_coin_ex_s);
                }
            }
        }
        // parseHtml turns the font tag into a red span around the score, after a label taken from
        // a string resource.
        totalPointText.setText(parseHtml(getString(sample.chat.app.R.string.yizhuanjifen)+"<font color='red'> "+signInfoData.getScore()+"</font>"));
        signDayText.setText(parseHtml(getString(sample.chat.app.R.string.yilianxuqiandao)+"<font color='red'> "+ signInfoData.getLianxu()+ " </font>"+getString(sample.chat.app.R.string.tian)));
        signRuleText.setText(signInfoData.getSign_rule());
    }

    private void onSignResult(String message) {
        // The dialog is closed before either branch, so a failure message does not leave it
        // showing.
        LoadingDialog.dismiss();
        // signIn gives "签到成功" when signed in, and the server's reason otherwise.
        if (!"签到成功".equals(message)) {
            ToastUtils.show(this, message);
            return;
        }
        ToastUtils.show(this, getString(sample.chat.app.R.string.qiandaochenggong));
        // Observing again reloads the score, run length and button state after a successful
        // sign-in.
        observeSignInfo();
    }

    public final void initView() {
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(v -> finish());

        headImage = findViewById(R.id.sign_head_image);
        accountText = findViewById(R.id.tv_sign_account);
        totalPointText = findViewById(R.id.tv_total_point);
        signDayText = findViewById(R.id.tv_sign_day);

        signDay1 = findViewById(R.id.iv_sign_day1);
        signDay2 = findViewById(R.id.iv_sign_day2);
        signDay3 = findViewById(R.id.iv_sign_day3);
        signDay4 = findViewById(R.id.iv_sign_day4);
        signDay5 = findViewById(R.id.iv_sign_day5);
        signDay6 = findViewById(R.id.iv_sign_day6);
        signDay7 = findViewById(R.id.iv_sign_day7);

        signDayViews.add(signDay1);
        signDayViews.add(signDay2);
        signDayViews.add(signDay3);
        signDayViews.add(signDay4);
        signDayViews.add(signDay5);
        signDayViews.add(signDay6);
        signDayViews.add(signDay7);

        signButton = findViewById(R.id.btn_sign);
        signRuleText = findViewById(R.id.tv_sign_rule_1);

        signButton.setOnClickListener(v -> {
            requestSign();
        });

        // Profile lookup for the one logged-in user; the callback reads element 0 of the result
        // list.
        String loginUser = V2TIMManager.getInstance().getLoginUser();

        List<String> userIDList = new ArrayList<>();
        userIDList.add(loginUser);
        V2TIMManager.getInstance().getUsersInfo(userIDList, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                V2TIMUserFullInfo fullInfo = v2TIMUserFullInfos.get(0);
                String url = fullInfo.getFaceUrl();
                // The nickname is passed through StringCodec.decrypt before display, and the face
                // URL is loaded with a corner radius from demo_profile_face_radius.
                accountText.setText(StringCodec.decrypt(fullInfo.getNickName()));
                int headImageRadius = getResources().getDimensionPixelSize(R.dimen.demo_profile_face_radius);
                GlideEngine.loadUserIcon(headImage, url, headImageRadius);
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    public final Spanned parseHtml(String htmlString) {
        Spanned spanned;
        // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(htmlString);
        }
        return spanned;
    }

    public final void observeSignInfo() {
        NetWorkProcess.INSTANCE.getSignInfo().observe(this, signInfoData -> refreshSignInfo(signInfoData));
    }

    public final void requestSign() {
        // The dialog stays up until onSignResult dismisses it.
        LoadingDialog.show(this, "");
        NetWorkProcess.INSTANCE.signIn().observe(this, message -> onSignResult(message));
    }
}
