/*
 * Screen that searches goods by keyword, category/sub-category or brand and shows the results as a
 * two-column grid with pull-to-refresh and load-more paging. initView reads the launching Intent
 * into the shared SearchParams object and then runs the first search. Every later search goes
 * through reloadSearch or the load-more callback, and both send a GoodsSearchRequest built from
 * that same object. Two full-screen popups under the filter bar are built on first use; they edit
 * the sort type and the category pair, then start a fresh search. onRequestSuccess either replaces
 * or extends goodsList depending on isRefreshing, and switches between the grid and the empty
 * view.
 */
package com.selnovia.jiupifapt.ui.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.parser.goods.GoodListParser2;
import com.selnovia.jiupifapt.api.goods.GoodsSearchRequest;
import com.selnovia.jiupifapt.bean.Brand;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.GoodsSpec;
import com.selnovia.jiupifapt.bean.SearchParams;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.data.CategoryRepository;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.CategoryAdapter2;
import com.selnovia.jiupifapt.ui.adapter.GoodsGridAdapter;
import com.selnovia.jiupifapt.ui.adapter.SubCategoryAdapter;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.cj.net.request.ApiRequest;
import org.cj.view.ClearEditText;

public class FilterSearch extends Base implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    RecyclerView recyclerView;
    BGARefreshLayout refreshLayout;
    LinearLayout filterLayout;
    ListView categoryListView;
    ListView subCategoryListView;
    ClearEditText searchEditText;
    CategoryAdapter2 categoryAdapter;
    SubCategoryAdapter subCategoryAdapter;
    /**
     * Results shown by goodsAdapter. The list is cleared on each first-page response and appended
     * to by load-more pages.
     */
    List<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Created on first use by showSortPopup and showCategoryPopup and reused after that; both stay
     * null until then.
     */
    private PopupWindow modPopupWindow = null, typePopupWindow = null;
    View modPopupView, typePopupView;
    TranslateAnimation popupAnimation;

    List<Category> categories = new ArrayList<Category>();
    /**
     * Mirror the category pair last picked in the category popup. Requests read the ids from
     * searchParams instead.
     */
    String categoryId = "", subCategoryId = "";
    boolean enabled = true;
    /**
     * Row positions in categories and in that category's sub list. The sub-category click handler
     * looks up the tapped item through selectedCategoryIndex, so it must point at the category
     * whose subs are on screen.
     */
    int selectedCategoryIndex, selectedSubIndex;
    /**
     * One filter object shared by every request. The text watcher, the intent extras and both
     * popups write into it, and each request is built from it as it stands.
     */
    SearchParams searchParams = new SearchParams();
    /**
     * Empty default item, replaced only when the screen is opened for a brand.
     */
    Brand.BrandItem brandInfo = new Brand.BrandItem();
    GoodsGridAdapter goodsAdapter;
    @Override
    @SuppressLint("ResourceAsColor")
    public void initView(Bundle savedInstanceState) {
        // The layout must be set before initViews looks up its views.
        this.setContentView(R.layout.activity_home_search);
        initViews();
        // Categories are loaded before the intent is read because the sub-category lookup below
        // scans them.
        categories = CategoryRepository.getCategories(this);
        // With an empty list both adapters stay null, and showCategoryPopup never shows its
        // window.
        if (categories.size() > 0) {
            categoryAdapter = new CategoryAdapter2(this, categories);
            subCategoryAdapter = new SubCategoryAdapter(this, categories.get(0).getSubCategories());
        }
        // The key goes straight into searchParams. With the HIDE extra it is searched but not
        // shown in the box. Showing it with setText also fires the text watcher, which writes the
        // same key again.
        if (getIntent().hasExtra("SEARCHKEY")) {
            searchParams.setSearchKey(getIntent().getExtras().getString("SEARCHKEY"));
            if (!getIntent().hasExtra("HIDE")) {
                searchEditText.setText(getIntent().getExtras().getString("SEARCHKEY"));
            }

        }
        // A Category extra carries the chosen row index. Type "1" filters on the whole top
        // category; any other type also filters on the selected sub-category and takes its index
        // from index_type2.
        if (getIntent().hasExtra(Category.class.getSimpleName())) {
            Category category = (Category) getIntent().getExtras().get(Category.class.getSimpleName());
            if (getIntent().getExtras().getString("type").equals("1")) {
                ((TextView) findViewById(R.id.textView2)).setText(category.getName());
                searchParams.setCategoryId(category.getId());
                selectedCategoryIndex = getIntent().getExtras().getInt("index");
            } else {
                ((TextView) findViewById(R.id.textView2)).setText(category.getSelectedSubCategory().getName());
                searchParams.setCategoryId(category.getId());
                searchParams.setSubCategoryId(category.getSelectedSubCategory().getId());
                selectedCategoryIndex = getIntent().getExtras().getInt("index");
                selectedSubIndex = getIntent().getExtras().getInt("index_type2");
            }
        } else if (getIntent().hasExtra(Category.SubCategory.class.getName())) {
            Category.SubCategory subCategory = (Category.SubCategory) getIntent().getExtras().get(Category.SubCategory.class.getName());
            ((TextView) findViewById(R.id.textView2)).setText(subCategory.getName());
            for (int i = 0; i < categories.size(); i++) {
                Category category = categories.get(i);
                for (int t = 0; t < category.getSubCategories().size(); t++) {
                    if (category.getSubCategories().get(t).getId().equals(subCategory.getId())) {
                        searchParams.setCategoryId(category.getId());
                        searchParams.setSubCategoryId(category.getSubCategories().get(t).getId());
                        selectedCategoryIndex = i;
                    }
                }
            }
        } else if (getIntent().hasExtra(Brand.class.getName())) {
            brandInfo = (Brand.BrandItem) getIntent().getExtras().get(Brand.class.getName());
            searchParams.setBrandId(brandInfo.getId());
        }

        // The cursor stays hidden until the box is tapped.
        searchEditText.setCursorVisible(false);
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setCursorVisible(true);
            }
        });

        // Loads the first page for whatever filters were gathered above.
        reloadSearch();
    }



    @Override
    public void onClick(View v) {

        // right reruns the search with the current text, which the watcher has already copied into
        // searchParams. layout_1 and layout_2 switch their header arrow to the open icon before
        // showing their popup, and each popup's dismiss listener puts it back.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                reloadSearch();
                break;
            case R.id.layout_2:
                ((TextView) findViewById(R.id.textView2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj2), null);
                showCategoryPopup();
                break;
            case R.id.layout_1:
                ((TextView) findViewById(R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj2), null);
                showSortPopup();
                break;

        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String responseString) throws Exception {
        super.onRequestSuccess(request, responseString);
        // Both refresh indicators are stopped whichever kind of load finished. An empty page sets
        // hasMore to false and shows the no-more toast only on a load-more; a non-empty page sets
        // hasMore back to true. The footer item appears only when hasMore is false, and the empty
        // view replaces the list when the combined result is empty.
        if (request instanceof GoodsSearchRequest) {
            GoodListParser2 parser = new GoodListParser2();
            parser.parse(responseString);
            refreshLayout.endRefreshing();
            refreshLayout.endLoadingMore();
            // A first-page response replaces the list; a load-more response is appended to it.
            if (isRefreshing) {
                goodsList.clear();
            }
            if (parser.getGoods().size() == 0) {
                if (!isRefreshing)
                    showToast(getString(R.string.HINT_HAS_NO_MORE_GOODS));
                hasMore = false;
            } else {
                hasMore = true;
            }
            goodsList.addAll(parser.getGoods());
            goodsAdapter.setData(goodsList);
            goodsAdapter.setFooter(hasMore ? null : new GoodsSpec());
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
            findViewById(R.id.empty_layout).setVisibility(goodsList.size() == 0 ? View.VISIBLE : View.GONE);
            findViewById(R.id.rl_scrollview_refresh).setVisibility(goodsList.size() == 0 ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // The indicators are stopped for any failed request, not just for searches.
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        // A failed load-more is asked for again by the next one.
        if (request instanceof GoodsSearchRequest && !isRefreshing)
            pageNo -= pageSize;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    public void initViews() {

        // The delegate receives the pull-to-refresh and load-more callbacks further down.
        this.refreshLayout = (BGARefreshLayout) findViewById(R.id.rl_scrollview_refresh);
        this.refreshLayout.setRefreshViewHolder(new com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder(this, true));
        this.refreshLayout.setDelegate(this);
        this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Keeps up to ten recycled views of view type 0.
        this.recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        this.goodsAdapter = new GoodsGridAdapter(this);
        recyclerView.setAdapter(goodsAdapter);
        this.filterLayout = (LinearLayout) findViewById(R.id.layout);
        searchEditText = (ClearEditText) findViewById(R.id.editText1);
        findViewById(R.id.right).setOnClickListener(this);
        findViewById(R.id.layout_1).setOnClickListener(this);
        findViewById(R.id.layout_2).setOnClickListener(this);
        findViewById(R.id.left).setOnClickListener(this);
        ((ImageView)findViewById(R.id.empty_img)).setImageResource(R.mipmap.y_09);
        ((TextView)findViewById(R.id.empty_textView1)).setText(getString(R.string.HINT_SEARCH_DATA));
        ((TextView)findViewById(R.id.empty_textView2)).setText(getString(R.string.HINT_SEARCH_DATA_));
        findViewById(R.id.empty_btn_layout).setVisibility(View.GONE);
        // The slide runs from 375dp above to the filter bar's screen y as read at this point. The
        // same animation object is shared by both popups.
        int[] location = new int[2];
        int sxHeight = PriceFormatter.dp2px(this, 375.0F);
        filterLayout.getLocationOnScreen(location);
        popupAnimation = new TranslateAnimation(0, 0, -sxHeight, location[1]);
        popupAnimation.setDuration(500);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is copied into searchParams at once, so any later request uses the
                // box's current text, including text set through setText.
                searchParams.setSearchKey(searchEditText.getText().toString());
            }
        });
    }

    /**
     * Clears the five sort checkboxes and ticks the one for index 1 to 5; any other index leaves
     * all of them clear. It then reloads page one. modPopupView must already exist, which
     * showSortPopup ensures.
     */
    public void selectSortOption(int index) {
        ((CheckBox) modPopupView.findViewById(R.id.checkBox1)).setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox2)).setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox3)).setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox4)).setChecked(false);
        ((CheckBox) modPopupView.findViewById(R.id.checkBox5)).setChecked(false);
        if (index == 1) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox1)).setChecked(true);
        } else if (index == 2) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox2)).setChecked(true);
        } else if (index == 3) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox3)).setChecked(true);
        } else if (index == 4) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox4)).setChecked(true);
        } else if (index == 5) {
            ((CheckBox) modPopupView.findViewById(R.id.checkBox5)).setChecked(true);
        }
        reloadSearch();
    }


    /**
     * Below API 24 this is a plain drop-down; from 24 on, the window is sized and placed by hand.
     * Example: screen height 1920 with the anchor at y 300 and 100 high gives a popup 1520 high,
     * placed at y 400, filling the space under the anchor.
     */
    public static void showPopupAsDropDown(PopupWindow popupWindow, View view) {
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(view, 0, 0);
        } else {
            //解决安卓7.0新特性，PopupWindow的BUG
            int[] location = new int[2];
            view.getLocationInWindow(location);
            popupWindow.setHeight(AppConfig.getInstance().getScreenHeight() - location[1] - view.getHeight());
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
            popupWindow.update();
        }
    }

    public void showSortPopup() {
        // Built once; later calls reuse the same view and window.
        if (modPopupWindow == null) {
            modPopupView = getLayoutInflater().inflate(R.layout.popupwindow_search_mod, null);
            initModPopuWindow(modPopupView);
            modPopupView.setAnimation(popupAnimation);
        }
        // Listeners are created anew on each show. Action 100 belongs to the backdrop layout and
        // only closes the popup.
        modPopupView.findViewById(R.id.layout_1).setOnClickListener(new PopupClickListener(100));
        modPopupView.findViewById(R.id.button1).setOnClickListener(new PopupClickListener(1));
        modPopupView.findViewById(R.id.button2).setOnClickListener(new PopupClickListener(2));
        modPopupView.findViewById(R.id.button3).setOnClickListener(new PopupClickListener(3));
        modPopupView.findViewById(R.id.button4).setOnClickListener(new PopupClickListener(4));
        modPopupView.findViewById(R.id.button5).setOnClickListener(new PopupClickListener(5));
        showPopupAsDropDown(modPopupWindow, filterLayout);

        modPopupView.startAnimation(popupAnimation);
        modPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((TextView) findViewById(R.id.textView1)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj), null);
            }
        });
    }

    /**
     * Maps a button to a sort type: button 1 to 2, 2 to 1, 3 to 3, 4 to 0 and 5 to 4. Each case
     * closes the popup, sets the header label and sort type, then calls selectSortOption, which
     * ticks the box and reloads.
     */
    class PopupClickListener implements View.OnClickListener {
        int action;

        public PopupClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            switch (action) {
                case 1:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(R.id.textView1)).setText("由高到低");
                    searchParams.setSortType(2);
                    selectSortOption(action);
                    break;
                case 2:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(R.id.textView1)).setText("由低到高");
                    searchParams.setSortType(1);
                    selectSortOption(action);
                    break;
                case 3:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(R.id.textView1)).setText("销量");
                    searchParams.setSortType(3);
                    selectSortOption(action);
                    break;
                case 4:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(R.id.textView1)).setText("综合");
                    searchParams.setSortType(0);
                    selectSortOption(action);
                    break;
                case 5:
                    modPopupWindow.dismiss();
                    ((TextView) findViewById(R.id.textView1)).setText("人气");
                    searchParams.setSortType(4);
                    selectSortOption(action);
                    break;
                case 100:
                    modPopupWindow.dismiss();
                    break;
            }

        }
    }

    public void showCategoryPopup() {
        if (typePopupWindow == null) {
            typePopupView = getLayoutInflater().inflate(R.layout.popupwindow_course, null);
            initTypePopuWindow(typePopupView);
            categoryListView = (ListView) typePopupView.findViewById(R.id.listView1);
            subCategoryListView = (ListView) typePopupView.findViewById(R.id.listView2);

        }
        categoryListView.setAdapter(categoryAdapter);
        subCategoryListView.setAdapter(subCategoryAdapter);
        // Restores the highlights from searchParams. The category with the matching id is selected
        // and its subs are loaded, then the matching sub is selected. With no match the adapters
        // keep their earlier state.
        for (int i = 0; i < categories.size(); i++) {
            Category object = categories.get(i);
            if (object.getId().equals(searchParams.getCategoryId())) {
                categoryAdapter.setSelectedPosition(i);
                subCategoryAdapter.setData(categories.get(i).getSubCategories());
                for (int t = 0; t < object.getSubCategories().size(); t++) {
                    Category.SubCategory subCategory = object.getSubCategories().get(t);
                    if (subCategory.getId().equals(searchParams.getSubCategoryId())) {
                        subCategoryAdapter.setSelectedPosition(t);
                    }
                }
            }
        }

        typePopupView.setAnimation(popupAnimation);
        typePopupView.startAnimation(popupAnimation);
        typePopupView.findViewById(R.id.layout_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopupWindow.dismiss();
            }
        });

        // Nothing is shown when there are no categories, but the listeners below are still set.
        if (categories.size() != 0) {
            showPopupAsDropDown(typePopupWindow, filterLayout);
        }
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setSelectedPosition(position);//用来切换焦点
                // Picking a different top category updates the selection and categoryId and drops
                // the sub-category. No search runs until a sub-category is picked.
                if (selectedCategoryIndex != position) {
                    subCategoryId = "";
                    searchParams.setSubCategoryId("");
                }
                selectedCategoryIndex = position;
                categoryId = categories.get(position).getId();
                subCategoryAdapter.setData(categories.get(position).getSubCategories());
                searchParams.setCategoryId(categories.get(position).getId());
            }
        });
        subCategoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped item is looked up through selectedCategoryIndex. The label becomes
                // "category-sub", the popup closes, and the new sub id starts a first-page search.
                subCategoryId = categories.get(selectedCategoryIndex).getSubCategories().get(position).getId();
                selectedSubIndex = position;
                subCategoryAdapter.setSelectedPosition(position);
                subCategoryAdapter.setSelectedId(subCategoryId);
                ((TextView) findViewById(R.id.textView2)).setText(categories.get(selectedCategoryIndex).getName() + "-" + categories.get(selectedCategoryIndex).getSubCategories().get(position).getName());
                typePopupWindow.dismiss();
                searchParams.setSubCategoryId(categories.get(selectedCategoryIndex).getSubCategories().get(position).getId());

                reloadSearch();
            }
        });
        typePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ((TextView) findViewById(R.id.textView2)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.sj), null);
            }
        });
    }


    /**
     * Builds a full-screen, focusable window (the last constructor argument) with the popup
     * background colour behind its content. initTypePopuWindow builds the category window the same
     * way.
     */
    public void initModPopuWindow(View pl) {
        modPopupWindow = new PopupWindow(pl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        modPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
        modPopupWindow.update();
        modPopupWindow.setTouchable(true);
        pl.setFocusableInTouchMode(true);
    }

    public void initTypePopuWindow(View pl) {
        typePopupWindow = new PopupWindow(pl, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        typePopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popup_main_background));
        typePopupWindow.update();
        typePopupWindow.setTouchable(true);
        pl.setFocusableInTouchMode(true);
    }

    /**
     * pageNo starts at 1 and each load-more raises it by pageSize, so successive requests send 1,
     * 11, 21 and so on. A failed load-more takes that step back.
     */
    int pageNo = 1, pageSize = 10;
    /**
     * isRefreshing marks whether the request in flight is a first page. hasMore is cleared by an
     * empty page and gates load-more.
     */
    boolean isRefreshing = true, hasMore = true;

    /**
     * Resets paging to the first page, whose response replaces goodsList.
     */
    public void reloadSearch() {
        isRefreshing = true;
        pageNo = 1;
        sendRequest(new GoodsSearchRequest(pageNo, searchParams, getCity().getId()), -1);
    }


    // Pull to refresh
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        reloadSearch();
    }

    // Load more; returns whether more data is being requested
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // When hasMore is false, nothing is sent and false is returned.
        if (hasMore) {
            isRefreshing = false;
            pageNo += pageSize;
            sendRequest(new GoodsSearchRequest(pageNo, searchParams, getCity().getId()), -1);
        }
        return hasMore;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 carries a new key. setText pushes it into searchParams through the text
        // watcher before the reload.
        if (resultCode == 3) {
            searchEditText.setText(data.getExtras().getString("SEARCHKEY"));
            reloadSearch();
        }

    }
}
