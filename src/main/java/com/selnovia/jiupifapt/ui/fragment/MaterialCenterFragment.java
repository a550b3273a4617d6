/*
 * Sends one list request with an empty query when its view is created, and the first response
 * becomes the tabs. A default TagBean is put in front of the server's tags, and each tag gets a
 * MaterialListFragment; the first one is given that response's posts. The loaded flag tells the
 * first response apart from the rest. Later responses and failures go to every tab, and each tab
 * acts only on requests built from its own query. The search box and page changes act on the tab
 * at currentPage.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.request.home.HomeSczxListRequest;
import com.selnovia.jiupifapt.bean.PostBean;
import com.selnovia.jiupifapt.bean.TagBean;
import com.selnovia.jiupifapt.bean.SczxBean;
import com.selnovia.jiupifapt.parser.community.CommunityListResponse;
import com.selnovia.jiupifapt.ui.Base;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.cj.error.DataException;
import org.cj.error.ResultException;
import org.cj.error.ServerException;
import org.cj.net.request.ApiRequest;
import org.xml.sax.SAXException;

/**
 * Hosts one MaterialListFragment per tag in a ViewPager. Its first response builds the tabs, and
 * later responses are forwarded to the tab that asked for them.
 */
public class MaterialCenterFragment extends Fragment implements ViewPager.OnPageChangeListener, TextView.OnEditorActionListener {
    /**
     * Posts from the first response, given only to the first tab.
     */
    private ArrayList<PostBean> items = new ArrayList<>();
    /**
     * Tab titles; index i matches fragments index i because setupTabs builds both in the same
     * order.
     */
    private ArrayList<TagBean> categories = new ArrayList<>();
    /**
     * Becomes true after the first response; until then searches and failures are ignored.
     */
    private boolean loaded = false;
    private MaterialPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private EditText searchInput;
    private List<MaterialListFragment> fragments = new ArrayList<>();
    /**
     * Starts at 0, the first tab, and changes only in onPageSelected.
     */
    private int currentPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_material_center, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        searchInput = (EditText) view.findViewById(R.id.et);
        searchInput.setOnEditorActionListener(this);
        tabLayout = (TabLayout) view.findViewById(R.id.tab);
        viewPager = (ViewPager) view.findViewById(R.id.vp);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tabLayout.setupWithViewPager(viewPager);
        // The adapter shares the same fragments list, so tabs added in setupTabs show once
        // setFragments notifies.
        pagerAdapter = new MaterialPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        ((Base) getActivity()).sendRequest(new HomeSczxListRequest(new SczxBean()));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // A search before tabs exist is ignored; returning false leaves the editor's own action
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH && loaded) {
            fragments.get(currentPage).search(searchInput.getText().toString());
        }
        return false;
    }

    public void onResponse(ApiRequest request, String body) throws ServerException, DataException, SAXException, ResultException, ParserConfigurationException, IOException {
        if (request instanceof HomeSczxListRequest) {
            CommunityListResponse parser = new CommunityListResponse();
            parser.parse(body);
            if (!loaded) {
                categories = parser.getTags();
                // Inserting at index 0 gives the first tab a default TagBean and shifts the server
                // tags to 1..n; this changes the list the parser returned.
                categories.add(0, new TagBean());
                loaded = true;
                items.addAll(parser.getPosts());
                setupTabs();
            } else {
                // Any later response goes to the tab that asked for it.
                for (MaterialListFragment fragment : fragments)
                    fragment.onResponse(request, body);
            }
        }
    }

    public void onFailure(ApiRequest request, Throwable error) {
        if (request instanceof HomeSczxListRequest) {
            // A failure before tabs exist is dropped, leaving the pager empty.
            if (loaded) {
                for (MaterialListFragment fragment : fragments)
                    fragment.onFailure(request, error);
            }
        }
    }

    private void setupTabs() {
        for (int i = 0; i < categories.size(); i++) {
            // Only tab 0 gets the first posts; the others start with empty lists and load when
            // selected.
            fragments.add(MaterialListFragment.newInstance(categories.get(i), i == 0 ? items : new ArrayList<PostBean>()));
        }
        pagerAdapter.setFragments(fragments);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // currentPage decides which tab receives searches.
        currentPage = position;
        // Every selection starts a refresh, even when returning to a tab that already has posts.
        fragments.get(position).startRefresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }




    public class MaterialPagerAdapter extends FragmentPagerAdapter {
        private List<MaterialListFragment> fragments;

        public MaterialPagerAdapter(FragmentManager fm, List<MaterialListFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        public void setFragments(List<MaterialListFragment> fragments) {
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-add every page on each
            // notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the fragment's hashCode, so each page is keyed by its fragment
            // instance rather than its position.
            return fragments.get(position).hashCode();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Relies on categories lining up with fragments by index.
            return categories.get(position).getName();
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
