/*
 * Searches the members of one group as the user types. The group ID comes from the intent extra
 * "ChatInputMoreGroupID". Each text change runs initData, which either hides the result sections
 * for an empty key or calls searchGroupMembers. The reply is turned into SearchDataBean rows shown
 * by one SearchResultAdapter, and replies for an outdated key are dropped. Tapping a row opens
 * FriendProfileActivity with that member's user ID. A touch outside the focused EditText hides the
 * soft keyboard.
 */
package com.tencent.qcloud.tuikit.tuisearch.classicui.page;

import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberSearchParam;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tuicore.ServiceInitializer;
import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ErrorMessageConverter;
import com.tencent.qcloud.tuikit.timcommon.component.activities.BaseLightActivity;
import com.tencent.qcloud.tuikit.tuisearch.R;
import com.tencent.qcloud.tuikit.tuisearch.bean.SearchDataBean;
import com.tencent.qcloud.tuikit.tuisearch.classicui.widget.SearchResultAdapter;
import com.tencent.qcloud.tuikit.tuisearch.presenter.SearchMainPresenter;

import app.media.ToastUtils;

import app.resources.ResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media.StatusBarHelper;
import app.media.StringCodec;

import resources.ResourceUtils;

public class SearchUserByGroupActivity extends BaseLightActivity {

    private static final String TAG = SearchUserByGroupActivity.class.getSimpleName();
    private EditText mEdtSearch;
    private ImageView mImgvDelete;
    private TextView mCancleView;
    private RecyclerView mFriendRcSearch;
    private RelativeLayout mContactLayout;
    private RelativeLayout mGroupLayout;
    private RelativeLayout mConversationLayout;
    private TextView contactTitle;
    private SearchMainPresenter presenter;
    private SearchResultAdapter mContactRcSearchAdapter;
    private RelativeLayout mMoreContactLayout;
    /**
     * The map starts empty and is handed to the presenter, which is the only code here that
     * receives it.
     */
    private HashMap<String, V2TIMGroupInfo> v2TIMGroupInfosMap = new HashMap();

    private String groupId;//所在的群id

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(SearchUserByGroupActivity.this, ResourceUtils.getColor(SearchUserByGroupActivity.this, R.color.status_bar_color));
        setNavigationBarColor(R.color.status_bar_color);
        setContentView(R.layout.search_main_activity);
        // This is read once, and every search is limited to this single group.
        groupId = getIntent().getStringExtra("ChatInputMoreGroupID");
        init();
    }

    /**
     * initView must run first because the adapter is attached to the RecyclerView it finds. The
     * adapter must exist before setListener, which only adds the row click listener when the
     * adapter is non-null. initPresenter also needs the adapter.
     */
    private void init() {
        initView();
        if (mContactRcSearchAdapter == null) {
            mContactRcSearchAdapter = new SearchResultAdapter(this, 1);
            mFriendRcSearch.setAdapter(mContactRcSearchAdapter);
        }
        initPresenter();
        setListener();
    }

    /**
     * An empty key hides all three sections and starts no search, so clearing the field never
     * sends a request.
     */
    private void initData(String key) {
        if (key == null || TextUtils.isEmpty(key)) {
            mContactLayout.setVisibility(View.GONE);
            mGroupLayout.setVisibility(View.GONE);
            mConversationLayout.setVisibility(View.GONE);
            return;
        }

        // Holds exactly one keyword. The stale check in searchGroupMembers reads only element 0.
        List<String> keywordList = new ArrayList<String>() {
            {
                add(key);
            }
        };

        searchGroupMembers(keywordList);
    }

    private void initView() {
        mEdtSearch = findViewById(R.id.edt_search);
        mImgvDelete = findViewById(R.id.imgv_delete);
        mFriendRcSearch = findViewById(R.id.friend_rc_search);
        mCancleView = findViewById(R.id.cancel_button);
        contactTitle = findViewById(R.id.contact_title);
        mFriendRcSearch.setLayoutManager(new LinearLayoutManager(this));
        mFriendRcSearch.setNestedScrollingEnabled(false);
        mContactLayout = findViewById(R.id.contact_layout);
        mGroupLayout = findViewById(R.id.group_layout);
        mConversationLayout = findViewById(R.id.conversation_layout);
        mMoreContactLayout = findViewById(R.id.more_contact_layout);
        mMoreContactLayout.setVisibility(View.GONE);
        // Reuses the shared search layout and relabels its contact section as group members.
        contactTitle.setText(getText(ResourceIds.group_members));
    }

    private void setListener() {
        mEdtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon follows the untrimmed length, while the search uses trimmed text.
                // Typing "  " shows the delete icon but hides the results.
                if (s.length() == 0) {
                    mImgvDelete.setVisibility(View.GONE);
                } else {
                    mImgvDelete.setVisibility(View.VISIBLE);
                }
                initData(s.toString().trim());
                doChangeColor(s.toString().trim());
            }
        });

        if (mContactRcSearchAdapter != null) {
            mContactRcSearchAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int index) {
                    Bundle bundle = new Bundle();
                    // The index points into the adapter's current rows, which the latest accepted
                    // reply filled.
                    bundle.putString("checkUserInfoById", mContactRcSearchAdapter.getDataSource().get(index).getUserID());
                    TUICore.startActivity("FriendProfileActivity", bundle);
                }
            });
        }

        mImgvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also runs the watcher above with an empty key.
                mEdtSearch.setText("");
                mContactLayout.setVisibility(View.GONE);
                mGroupLayout.setVisibility(View.GONE);
                mConversationLayout.setVisibility(View.GONE);
            }
        });

        mCancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Hands the current key to the adapter, or null when the key is empty.
     */
    private void doChangeColor(String key) {
        if (key.equals("")) {
            mContactRcSearchAdapter.setText(null);
        } else {
            mContactRcSearchAdapter.setText(key);
        }
    }

    /**
     * Matching looks only at user ID and nickname. Name cards and remarks are left out.
     */
    private void searchGroupMembers(List<String> keywords) {
        List<String> groupList = new ArrayList<>();
        groupList.add(groupId);

        V2TIMGroupMemberSearchParam param = new V2TIMGroupMemberSearchParam();
        param.setGroupIDList(groupList);
        param.setKeywordList(keywords);
        param.setSearchMemberUserID(true);
        param.setSearchMemberNickName(true);
        param.setSearchMemberNameCard(false);
        param.setSearchMemberRemark(false);

        V2TIMManager.getGroupManager().searchGroupMembers(param, new V2TIMValueCallback<HashMap<String, List<V2TIMGroupMemberFullInfo>>>() {
            @Override
            public void onSuccess(HashMap<String, List<V2TIMGroupMemberFullInfo>> stringListHashMap) {
                // A reply to an older key than the field's text now comes too late and is dropped.
                if (!keywords.get(0).equals(mEdtSearch.getText().toString().trim())) {
                    return;
                }
                // A null or empty reply clears the rows but leaves the section visibility as it
                // was.
                if (stringListHashMap == null || stringListHashMap.isEmpty()) {
                    mContactRcSearchAdapter.onDataSourceChanged(null, 2);
                } else {
                    List<SearchDataBean> result = new ArrayList<>();
                    // Members under every map entry are flattened into one list in map iteration
                    // order.
                    for (Map.Entry<String, List<V2TIMGroupMemberFullInfo>> entry : stringListHashMap.entrySet()) {
                        List<V2TIMGroupMemberFullInfo> list = entry.getValue();
                        for (int i = 0; i < list.size(); i++) {
                            SearchDataBean data = new SearchDataBean();
                            data.setIconPath(list.get(i).getFaceUrl());
                            data.setTitle(list.get(i).getUserID());
                            data.setSubTitleLabel(ServiceInitializer.getAppContext().getString(ResourceIds.nick_name));
                            // The subtitle prefers the decrypted nickname and falls back to the
                            // user ID. When both are empty, no subtitle is set.
                            if (!TextUtils.isEmpty(list.get(i).getNickName())) {
                                data.setSubTitle(StringCodec.decrypt(list.get(i).getNickName()));
                            } else if (!TextUtils.isEmpty(list.get(i).getUserID())) {
                                data.setSubTitle(list.get(i).getUserID());
                            }
                            data.setType(2);
                            data.setUserID(list.get(i).getUserID());
                            data.setNickName(StringCodec.decrypt(list.get(i).getNickName()));
                            result.add(data);
                        }
                    }
                    mContactRcSearchAdapter.onDataSourceChanged(result, 2);

                    // The contact section shows only when at least one member was turned into a
                    // row.
                    if (result.isEmpty()) {
                        mContactLayout.setVisibility(View.GONE);
                    } else {
                        mContactLayout.setVisibility(View.VISIBLE);
                    }
                    mContactRcSearchAdapter.onIsShowAllChanged(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // On failure the previous rows stay and only a toast is shown.
                ToastUtils.showToast(ErrorMessageConverter.convertIMError(code, desc));
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, so moves and lifts never hide the
        // keyboard.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideInput(view, ev)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the tap.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Returns true only for a focused EditText touched outside its window bounds. Example: a field
     * at left 40, top 100, 600 wide and 80 high spans 40 to 640 and 100 to 180. A touch at (300,
     * 150) keeps the keyboard, while one at (300, 400) hides it.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on the border counts as outside.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Called from init after the adapter exists, so the presenter gets a non-null adapter.
     */
    public void initPresenter() {
        presenter = new SearchMainPresenter(v2TIMGroupInfosMap);
        presenter.setContactAdapter(mContactRcSearchAdapter);
    }
}
