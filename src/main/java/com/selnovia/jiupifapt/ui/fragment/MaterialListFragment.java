/*
 * Shows one tag's posts in a pull list and pages through them with a single SczxBean query kept
 * for the tab's life. Its tag and first posts come from the arguments set by newInstance and are
 * read in onViewCreated. A refresh resets the query, and a load-more sets a start index from the
 * current count; the same query object is sent each time. The parent passes every tab's responses
 * and failures here, and only those whose request carries this tab's query are handled. Whether
 * the query is on its first page decides between replacing and appending.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.request.home.HomeSczxListRequest;
import com.selnovia.jiupifapt.bean.PostBean;
import com.selnovia.jiupifapt.bean.TagBean;
import com.selnovia.jiupifapt.bean.SczxBean;
import com.selnovia.jiupifapt.parser.community.CommunityListResponse;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter2.MaterialAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.cj.error.DataException;
import org.cj.error.ResultException;
import org.cj.error.ServerException;
import org.cj.net.request.ApiRequest;
import org.cj.view.listview.PullListView;
import org.xml.sax.SAXException;

public class MaterialListFragment extends Fragment implements PullListView.IListViewListener {

    private PullListView listView;
    private MaterialAdapter adapter;
    /**
     * A single query object reused for every request; its identity is what onResponse and
     * onFailure match.
     */
    private SczxBean model = new SczxBean();
    private List<PostBean> items = new ArrayList<>();
    private TagBean category;

    /**
     * The keys are class names, and onViewCreated reads both values back with the same keys.
     */
    public static MaterialListFragment newInstance(TagBean category, ArrayList<PostBean> items) {
        Bundle args = new Bundle();
        args.putSerializable(TagBean.class.getName(), category);
        args.putSerializable(PostBean.class.getName(), items);

        MaterialListFragment fragment = new MaterialListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.view_listview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        category = (TagBean) getArguments().getSerializable(TagBean.class.getName());
        items = (List<PostBean>) getArguments().getSerializable(PostBean.class.getName());
        // Putting the tag id on the query filters every request of this tab by its tag.
        model.setTagId(category.getId());
        listView = (PullListView) view.findViewById(R.id.plv);
        listView.setIListViewListener(this);
        listView.setPullRefreshEnable(true);
        adapter = new MaterialAdapter(getActivity(), items, false);
        listView.setAdapter(adapter);
        // Load-more is on only when the first count equals the page size: with a page size of 10,
        // 10 posts turn it on, and the empty lists of later tabs leave it off.
        listView.setPullLoadEnable(items.size() == model.getPageSize());
    }

    public void startRefresh(){
        listView.startRefresh(1, "目前暂无素材信息");
    }

    public void search(String txt){
        // The text stays on the query for later refreshes and load-mores until another search
        // replaces it.
        model.setSearch(txt);
        startRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        model.reset();
        // A refresh asks for as many posts as are currently shown, so the list keeps its length.
        // With fewer items than a first page, it asks for a first page.
        if (items.size() > model.getPageSize())
            model.setPageSize(items.size());
        ((Base) getActivity()).sendRequest(new HomeSczxListRequest(model), -1);
    }

    @Override
    public void onLoadMore() {
        // With 25 posts shown, this asks for 10 more starting at "26".
        model.setStartId(String.valueOf(items.size() + 1));
        model.setPageSize(10);
        ((Base) getActivity()).sendRequest(new HomeSczxListRequest(model), -1);
    }

    public void onResponse(ApiRequest request, String body) throws ServerException, DataException, SAXException, ResultException, ParserConfigurationException, IOException {
        // Compares by reference, so results for other tabs' queries pass by untouched.
        if (request instanceof HomeSczxListRequest && ((HomeSczxListRequest) request).getQuery() == model) {
            CommunityListResponse parser = new CommunityListResponse();
            parser.parse(body);
            if (model.isFirstPage())
                items.clear();
            items.addAll(parser.getPosts());
            if (model.isFirstPage()) {
                listView.stopRefresh(true, null);
                listView.setPullLoadEnable(parser.getPosts().size() == model.getPageSize());
            } else {
                listView.stopLoadMore();
                // An empty later page shows a toast and turns load-more off; a short non-empty
                // page leaves it on.
                if (parser.getPosts().size() == 0)
                    ((Base) getActivity()).showToast(R.string.NO_MORE_DATA);
                listView.setPullLoadEnable(parser.getPosts().size() != 0);
            }

            adapter.setItems(items);
        }
    }

    public void onFailure(ApiRequest request, Throwable error) {
        if (request instanceof HomeSczxListRequest && ((HomeSczxListRequest) request).getQuery() == model) {
            // Only a first-page failure passes the error to the list view.
            if (model.isFirstPage()) {
                listView.stopRefresh(false, error);
            } else {
                listView.stopLoadMore();
            }
        }
    }

}
