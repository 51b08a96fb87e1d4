// Stand-in for the chat UI kit's SearchMainPresenter (the kit is not served): holds what the search
// page hands it; the page runs its searches itself.
package com.tencent.qcloud.tuikit.tuisearch.presenter;

import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.qcloud.tuikit.tuisearch.classicui.widget.SearchResultAdapter;

import java.util.Map;

public class SearchMainPresenter {
    private final Map<String, V2TIMGroupInfo> groupInfoMap;
    private SearchResultAdapter contactAdapter;

    public SearchMainPresenter(Map<String, V2TIMGroupInfo> groupInfoMap) {
        this.groupInfoMap = groupInfoMap;
    }

    public void setContactAdapter(SearchResultAdapter contactAdapter) {
        this.contactAdapter = contactAdapter;
    }
}
