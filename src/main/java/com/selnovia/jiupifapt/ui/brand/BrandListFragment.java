/*
 * Shows the brand list for the current city in two list widgets, an AutoListView and a
 * RecyclerView wrapped in a BGARefreshLayout, both backed by the brands list. A pull on either
 * widget, or a tap on the empty view's button, ends in onRefresh, which sends a brand list request
 * through the Main activity. The outcome is handled by onResponse or onFailure, which
 * CategoryPagerFragment forwards here. Each of them stops both refresh indicators and chooses
 * between the list and the empty view. Views are bound in onViewCreated, so the request methods
 * need it to have run first.
 */
package com.selnovia.jiupifapt.ui.brand;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.BrandParser;
import com.selnovia.jiupifapt.api.goods.PinpaiListRequest;
import com.selnovia.jiupifapt.bean.Brand;
import com.selnovia.jiupifapt.bean.City;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.BrandListAdapter;
import com.selnovia.jiupifapt.ui.adapter.BrandRecyclerAdapter;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;

public class BrandListFragment extends Fragment implements View.OnClickListener, AutoListView.OnRefreshListener,BGARefreshLayout.BGARefreshLayoutDelegate{
    RecyclerView recyclerView;
    /**
     * Public because CategoryPagerFragment reads its size to decide whether switching to the brand
     * tab must reload. onResponse replaces the list object, so read it through this field rather
     * than keeping an old reference.
     */
    public List<Brand> brands=new ArrayList<>();
    BrandRecyclerAdapter recyclerAdapter;
    BGARefreshLayout refreshLayout;
    LinearLayout loadingLayout,emptyLayout;
    AutoListView listView;
    BrandListAdapter listAdapter;

    boolean dataLoaded =false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_brand,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView= (AutoListView) view.findViewById(R.id.listView1);
        // Both widgets get the same list instance here, and later lists reach them only through
        // setData.
        listAdapter= new BrandListAdapter(getActivity(),brands);
        listView.setAdapter(listAdapter);
        listView.setLoadEnable(false);
        listView.setRefreshEnable(true);
        listView.setOnRefreshListener(this);
        refreshLayout= (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        refreshLayout= (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(getActivity(),false));
        refreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_news);
        RecyclerView.RecycledViewPool recycledViewPool = recyclerView.getRecycledViewPool();
        // Keeps up to ten recycled item views for view type 0.
        recycledViewPool.setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
		recyclerAdapter= new BrandRecyclerAdapter(brands,getActivity());
		recyclerView.setAdapter(recyclerAdapter);
		loadingLayout= (LinearLayout) view.findViewById(R.id.loading_layout);
		emptyLayout= (LinearLayout) view.findViewById(R.id.empty_layout);
        ((ImageView)view.findViewById(R.id.empty_img)).setImageResource(R.mipmap.y_09);
        ((TextView)view.findViewById(R.id.empty_textView1)).setText("获取品牌列表失败");
        ((Button)view.findViewById(R.id.empty_btn_layout)).setText("点击刷新");
        dataLoaded=true;
        listAdapter.setData(brands);
        // The empty view's button works as a retry: it goes through onClick to onRefresh.
        view.findViewById(R.id.empty_btn_layout).setOnClickListener(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Parses the body with BrandParser, swaps in the new list and hands it to both adapters, then
     * stops the refresh indicators and hides the loading view. The empty view shows only when zero
     * brands came back. Other request types are ignored, and if parsing throws, the exception
     * leaves before any view changes.
     */
    public void onResponse(ApiRequest request, String responsebody) throws Exception {
        if (request instanceof PinpaiListRequest){
            BrandParser brandParser=new BrandParser();
            brandParser.parse(responsebody);
            brands=brandParser.getBrands();
            listAdapter.setData(brands);
            recyclerAdapter.setData(brands);

            listView.onRefreshComplete();
            loadingLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(brands.size()==0? View.VISIBLE:View.GONE);
			refreshLayout.endRefreshing();

        }
    }
    /**
     * Hides the loading view, shows the empty view with its retry button and stops both
     * indicators. The brands already shown stay in the adapters.
     */
    public void onFailure(ApiRequest request, Throwable error) {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        listView.onRefreshComplete();
        refreshLayout.endRefreshing();

    }

    /**
     * Reads the current City from the application store, keyed by the City class name, and asks
     * the host to send a brand list request for that city's id. The host must be Main and a City
     * must be stored, or the cast or the getId call fails.
     */
    @Override
    public void onRefresh(){
        ((Main)getActivity()).sendRequest(new PinpaiListRequest(((City) MyApplication.getInstance().get(City.class.getName())).getId()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.empty_btn_layout:
                onRefresh();
                break;

        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        onRefresh();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
