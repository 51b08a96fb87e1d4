/*
 * Shows the "platform" tab, a web area driven by platform info read from the session. With a
 * link_type of null or "0", it shows the enabled links as up to three title buttons (or as one
 * plain title) and loads the chosen URL into an embedded WebFragment, the first load after a 2000
 * ms delay. With any other type it lists the enabled links and opens the tapped one in the web
 * area, with back, home and refresh buttons. currentUrl is the state these paths share: the link
 * buttons, the single link and the list set it, and the home button and the delayed load read it.
 * onLazyLoad creates the WebFragment in initView before renderPlatform runs, and every load goes
 * through that fragment.
 */
package app.tabs;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.libutils.bean.NewPlatformInfoData;
import com.tencent.qcloud.tim.demo.R;
import com.tencent.qcloud.tuicore.util.ToastUtil;

import demo.sample.txcode.addfile.ui.base.UI;

import java.util.ArrayList;
import java.util.List;

import app.demo.adapter.PlatformAdapter;
import app.media.SessionUtil;

// 平台
public class PlatformFragment extends LazyFragment {
    public static final String TAG = PlatformFragment.class.getSimpleName();

    /**
     * Created in initView and then replaced by the instance that the host UI's addFragment
     * returns.
     */
    private WebFragment webFragment;

    private Button linkButton1, linkButton2, linkButton3;

    private TextView titleText;

    private ListView platformListView;

    private LinearLayout fragmentContainer;

    private View line1View, line2View;

    private LinearLayout linkTitleLayout;

    private ImageButton backButton, homeButton, refreshButton;

    private NewPlatformInfoData platformInfo;

    private List<NewPlatformInfoData.PlatformItem> platformItems = new ArrayList<>();

    /**
     * 0 for tabbed links and 1 for list mode. Only in mode 1 does the back button return to the
     * list once web history is exhausted.
     */
    private int linkType;

    private PlatformAdapter platformAdapter;

    /**
     * Starts empty, so the WebFragment is created with an empty url_key. The link that is chosen
     * sets it later.
     */
    private String currentUrl = "";

    /**
     * Both ids point to the platform_tab layout.
     */
    public PlatformFragment() {
        setContainerId(R.layout.platform_tab);
        setLayoutResId(R.layout.platform_tab);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    public void onLazyLoad() {
        // Platform info is read before rendering and may be null, which renderPlatform handles.
        platformInfo = SessionUtil.getPlatformInfo();
        initView();
        renderPlatform();
    }

    public final void initView() {
        backButton = getView().findViewById(R.id.btn_back);
        homeButton = getView().findViewById(R.id.btn_home);
        refreshButton = getView().findViewById(R.id.btn_flush);
        titleText = findView(R.id.tv_title);
        linkTitleLayout = findView(R.id.ll_link_title);
        linkButton1 = findView(R.id.btn_title_link_1);
        line1View = findView(R.id.view_link_line1);
        linkButton2 = findView(R.id.btn_title_link_2);
        line2View = findView(R.id.view_link_line2);
        linkButton3 = findView(R.id.btn_title_link_3);
        platformListView = findView(R.id.list_platform_web_view);
        fragmentContainer = findView(R.id.platform_tab_fragment);

        // Web history is used first. Once it runs out, list mode loads an empty URL with history
        // cleared, swaps the web area back to the list, hides the navigation buttons and restores
        // the list title. In link mode the button then does nothing.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webFragment.canGoBack()) {
                    webFragment.goBack();
                } else if (linkType == 1) {
                    webFragment.loadUrlClearingHistory("");
                    platformListView.setVisibility(View.VISIBLE);
                    fragmentContainer.setVisibility(View.GONE);
                    backButton.setVisibility(View.GONE);
                    homeButton.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                    titleText.setText(platformInfo.getLink_title());
                }
            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the current link with history cleared, so going back cannot reach pages
                // before it.
                webFragment.loadUrlClearingHistory(currentUrl);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webFragment.reload();
            }
        });
        // The bundle takes currentUrl as it is now, which is still empty because renderPlatform
        // runs after initView.
        Bundle bundle = new Bundle();
        bundle.putString("url_key", currentUrl);
        webFragment = new WebFragment();
        webFragment.setArguments(bundle);
        webFragment.setContainerId(R.id.platform_tab_fragment);
        // The host is cast to UI and the instance returned by addFragment is kept. Without an
        // activity, only a toast is shown and the unadded instance remains.
        UI ui = (UI) getActivity();
        if (ui != null) {
            webFragment = (WebFragment) ui.addFragment(webFragment);
        } else {
            ToastUtil.toastLongMessage("ERROR.");
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onFragmentVisible();
    }

    public final void renderPlatform() {
        // With no platform info, the link buttons stay hidden and only the plain title shows.
        if (platformInfo == null) {
            linkTitleLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            return;
        }
        // A null or "0" link type selects tabbed-link mode; any other value selects list mode.
        if (platformInfo.getLink_type() == null || platformInfo.getLink_type().equals("0")) {
            linkType = 0;
            platformListView.setVisibility(View.GONE);
            fragmentContainer.setVisibility(View.VISIBLE);
            showLinks(platformInfo.getLink());
            // The runnable reads currentUrl when it runs 2000 ms later. If the user picks another
            // link button within that time, that link's URL is the one loaded. With no enabled
            // links, an empty URL is loaded.
            fragmentContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webFragment.loadUrlClearingHistory(currentUrl);
                }
            }, 2000);

        } else {
            linkType = 1;
            platformListView.setVisibility(View.VISIBLE);
            fragmentContainer.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            homeButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);

            linkTitleLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(platformInfo.getLink_title());
            // Only items with status 1 are kept. The adapter and the click handler share this
            // list, so a list position indexes it directly.
            platformItems = new ArrayList<>();
            for (int i = 0; i < platformInfo.getLink().size(); i++) {
                NewPlatformInfoData.PlatformItem item = platformInfo.getLink().get(i);
                if (item.getStatus() == 1) {
                    platformItems.add(item);
                }
            }
            platformAdapter = new PlatformAdapter(getContext(), platformItems);
            platformListView.setAdapter(platformAdapter);
            platformListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    // Stores the tapped item's URL as currentUrl so the home button returns to it,
                    // then swaps the list for the web area and shows the navigation buttons.
                    currentUrl = platformItems.get(position).getUrl();
                    titleText.setText(platformItems.get(position).getTitle());
                    backButton.setVisibility(View.VISIBLE);
                    homeButton.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                    platformListView.setVisibility(View.GONE);
                    fragmentContainer.setVisibility(View.VISIBLE);
                    webFragment.loadUrlClearingHistory(currentUrl);
                }
            });
        }
    }

    public final void showLinks(List<NewPlatformInfoData.PlatformItem> links) {
        // Keeps only items with status 1. With none, the plain title shows and currentUrl is
        // unchanged. With one, the plain title shows and a null URL becomes "". With two or more,
        // the title buttons show, and enabled items after the third get no button. For example,
        // four enabled links fill buttons 1 to 3, drop the fourth, and select the first, whose URL
        // becomes current.
        List<NewPlatformInfoData.PlatformItem> newLinks = new ArrayList<>();
        for (int i = 0; i < links.size(); i++) {
            NewPlatformInfoData.PlatformItem item = links.get(i);
            if (item.getStatus() == 1) {
                newLinks.add(item);
            }
        }
        if (newLinks.size() == 0) {
            linkTitleLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            return;
        }
        if (newLinks.size() == 1) {
            linkTitleLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            currentUrl = newLinks.get(0).getUrl();
            titleText.setText(newLinks.get(0).getTitle());
            if (currentUrl == null) {
                currentUrl = "";
            }
        } else {
            titleText.setVisibility(View.GONE);
            linkTitleLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < newLinks.size(); i++) {
                NewPlatformInfoData.PlatformItem item = newLinks.get(i);
                if (i == 0) {
                    linkButton1.setText(item.getTitle());
                    linkButton1.setTag(item.getUrl());
                    linkButton1.setVisibility(View.VISIBLE);
                    currentUrl = item.getUrl();
                    linkButton1.setSelected(true);
                } else if (i == 1) {
                    linkButton2.setText(item.getTitle());
                    linkButton2.setTag(item.getUrl());
                    linkButton2.setVisibility(View.VISIBLE);
                    line1View.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    linkButton3.setText(item.getTitle());
                    linkButton3.setTag(item.getUrl());
                    linkButton3.setVisibility(View.VISIBLE);
                    line2View.setVisibility(View.VISIBLE);
                }
            }

            // A button acts only when it is not already selected. It selects itself and clears the
            // other two, reads its URL from the tag set above, and loads that URL with history
            // cleared.
            linkButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!linkButton1.isSelected()) {
                        linkButton1.setSelected(true);
                        linkButton2.setSelected(false);
                        linkButton3.setSelected(false);
                        currentUrl = (String) linkButton1.getTag();
                        webFragment.loadUrlClearingHistory(currentUrl);
                    }
                }
            });
            linkButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!linkButton2.isSelected()) {
                        linkButton1.setSelected(false);
                        linkButton2.setSelected(true);
                        linkButton3.setSelected(false);
                        currentUrl = (String) linkButton2.getTag();
                        webFragment.loadUrlClearingHistory(currentUrl);
                    }
                }
            });
            linkButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!linkButton3.isSelected()) {
                        linkButton1.setSelected(false);
                        linkButton2.setSelected(false);
                        linkButton3.setSelected(true);
                        currentUrl = (String) linkButton3.getTag();
                        webFragment.loadUrlClearingHistory(currentUrl);
                    }
                }
            });
        }
    }
}
