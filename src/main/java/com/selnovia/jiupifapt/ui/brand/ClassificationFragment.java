/*
 * Shows product categories from CategoryRepository in an AutoListView and a RecyclerView that
 * share one category list. Data arrives only when loadCategories is called, as
 * CategoryPagerFragment does, and that call also ends the BGA pull indicator. A BGA pull sends an
 * index request through the Main activity. A pull on the AutoListView only closes its header after
 * a delay.
 */
package com.selnovia.jiupifapt.ui.brand;

import android.os.Bundle;
import android.os.Handler;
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

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.goods.IndexRequest;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.data.CategoryRepository;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.CategoryRecyclerAdapter;
import com.selnovia.jiupifapt.ui.adapter.ClassificationListAdapter;
import com.selnovia.jiupifapt.widget.AutoListView.AutoListView;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ClassificationFragment extends Fragment implements View.OnClickListener, AutoListView.OnRefreshListener,BGARefreshLayout.BGARefreshLayoutDelegate{
    RecyclerView recyclerView;
    CategoryRecyclerAdapter categoryAdapter;
    List<Category> categories=new ArrayList<>();
    BGARefreshLayout refreshLayoutOld;
    BGARefreshLayout refreshLayout;
    LinearLayout loadingLayout ,emptyLayout;
    AutoListView listView;
    ClassificationListAdapter listAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classifcation,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        listView= (AutoListView) view.findViewById(R.id.listView1);
        listAdapter= new ClassificationListAdapter(getActivity(),categories);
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
        recycledViewPool.setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
		categoryAdapter= new CategoryRecyclerAdapter(categories,getActivity());
		recyclerView.setAdapter(categoryAdapter);
		
		loadingLayout= (LinearLayout) view.findViewById(R.id.loading_layout);
        emptyLayout= (LinearLayout) view.findViewById(R.id.empty_layout);
        ((ImageView)view.findViewById(R.id.empty_img)).setImageResource(R.mipmap.y_09);
        ((TextView)view.findViewById(R.id.empty_textView1)).setText("获取分类列表失败");
        ((Button)view.findViewById(R.id.empty_btn_layout)).setText("点击刷新");
        // With the retry button hidden, this empty view offers no way to reload from inside the
        // page.
        view.findViewById(R.id.empty_btn_layout).setVisibility(View.GONE);
    }

    /**
     * Reads categories synchronously from CategoryRepository, trims them, and pushes the result to
     * both adapters. It is also the only method in this class that ends the BGA refresh indicator.
     * The views must exist, so call it only after onViewCreated.
     */
    public void loadCategories(){
        categories.clear();
        refreshLayout.endRefreshing();
        categories= CategoryRepository.getCategories(getActivity());
		// Example: a category with sub-categories [A, B, C] is left with [B, C], and one with none
		// is skipped. The lists are changed in place on the objects the repository returned.
		for(int i=0;i<categories.size();i++){
			if(categories.get(i).getSubCategories().size()>0){
				categories.get(i).getSubCategories().remove(0);//移除第一项
			}
		}
        listAdapter.setData(categories);
        categoryAdapter.setData(categories);
        // The loading view is hidden in every case, and the empty view appears only for an empty
        // result.
        emptyLayout.setVisibility(categories.size()==0? View.VISIBLE:View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh() {

        new Handler().postDelayed(new Runnable() {
            public void run() {

                listView.onRefreshComplete();

            }


        }, 500);
    }

    /**
     * Sends an index request through the Main activity, which must be the host. This method does
     * not read the reply itself.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ((Main)getActivity()).sendRequest(new IndexRequest());
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }
}
