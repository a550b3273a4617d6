/*
 * Runs the home screen: it inflates the layout, binds the banner slider, the category, voucher,
 * activity, discount-goods, gift and recommended-goods lists to adapters, and routes taps to
 * detail, search, message and scan screens. It sends no network calls itself. It asks the host
 * Main activity through requestAdverts, refreshHome and requestPage, and the results come back
 * through showBanners, onDataLoaded and onDataError. The fields page, isRefresh and hasMore are
 * shared between the pull-to-refresh and load-more callbacks and the result handlers, so that
 * recommended goods are either replaced or appended. Every callback casts getActivity() to Main or
 * Base, so the fragment only works when hosted by such an activity.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.goods.IndexRecommendRequest;
import com.selnovia.jiupifapt.api.goods.IndexRequest;
import com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest;
import com.selnovia.jiupifapt.bean.ActiveItem;
import com.selnovia.jiupifapt.bean.Advert;
import com.selnovia.jiupifapt.bean.Category;
import com.selnovia.jiupifapt.bean.Coupon;
import com.selnovia.jiupifapt.bean.Gift;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.data.CategoryRepository;
import com.selnovia.jiupifapt.parser.goods.HomePageParser;
import com.selnovia.jiupifapt.parser.goods.PromotionListParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.ActiveAdapter;
import com.selnovia.jiupifapt.ui.adapter.ActiveAdapter2;
import com.selnovia.jiupifapt.ui.adapter.GoodsGridAdapter2;
import com.selnovia.jiupifapt.ui.adapter.GoodsListAdapter;
import com.selnovia.jiupifapt.ui.adapter.ProductAdapter;
import com.selnovia.jiupifapt.ui.adapter.VoucherAdapter2;
import com.selnovia.jiupifapt.ui.home.ActiveGoods;
import com.selnovia.jiupifapt.ui.home.ChosenGoods;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.GiftDetailActivity;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.ui.home.SpecialGoods;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.qrcode.CaptureActivity;
import com.selnovia.jiupifapt.ui.web.AdvDetail;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.utils.LoadingControl.LoadingCallback;
import com.selnovia.jiupifapt.utils.LoadingControl.LoadingController;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout.BGARefreshLayoutDelegate;
import com.selnovia.jiupifapt.widget.MyGridView;
import com.selnovia.jiupifapt.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;
import org.cj.view.slider.library.SliderLayout;
import org.cj.view.slider.library.SliderTypes.BaseSliderView;

/**
 * 首页
 */
public class HomeFragment extends Fragment implements View.OnClickListener, BGARefreshLayoutDelegate {

    /**
     * Switches the refresh area between a loading state and content; its retry callback starts the
     * same full reload as a pull-to-refresh.
     */
    LoadingController loadingControl;

    BGARefreshLayout refreshLayout;
    TextView cityText,
            noMoreText;
    ImageView headerImage;
    SliderLayout slider;
    LinearLayout loadingLayout, specialLayout, chosenLayout;
    FrameLayout scanerLayout;
    MyGridView productGrid, voucherGrid, goodsGrid;
    MyListView activeList, giftList, chosenList;
    ProductAdapter productAdapter;
    ActiveAdapter2 activeAdapter;
    VoucherAdapter2 voucherAdapter;
    ActiveAdapter giftAdapter;
    GoodsGridAdapter2 goodsAdapter;
    GoodsListAdapter chosenAdapter;

    /**
     * These lists are read by position in the click listeners at tap time, so onDataLoaded and
     * showBanners swap in new lists here and hand the same lists to the adapters, keeping
     * positions aligned.
     */
    List<Advert> banners = new ArrayList<Advert>();
    List<Category> products = new ArrayList<Category>();
    List<Coupon> vouchers = new ArrayList<Coupon>();
    List<Gift> gifts = new ArrayList<Gift>();
    List<ActiveItem> activeItems = new ArrayList<ActiveItem>();
    List<Goods> goodsList = new ArrayList<Goods>();
    List<Goods> chosenGoods = new ArrayList<Goods>();

    /**
     * page is passed to requestPage and moves in steps of pageSize, not by one: 1, 6, 11 and so
     * on.
     */
    int page = 1,
            pageSize = 5;
    /**
     * isRefresh chooses whether recommended results replace or extend chosenGoods; hasMore stops
     * load-more once a short page arrives.
     */
    boolean isRefresh = true,
            hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.rl_scrollview_refresh);
        slider = view.findViewById(R.id.slider);
        headerImage = view.findViewById(R.id.imageView1);
        loadingLayout = view.findViewById(R.id.loading_layout);
        cityText = view.findViewById(R.id.tv_city);
        noMoreText = view.findViewById(R.id.textView_No_More);
        scanerLayout = view.findViewById(R.id.scaner_layout);
        specialLayout = view.findViewById(R.id.special_layout);
        chosenLayout = view.findViewById(R.id.chosen_layout);
        // Retry runs the same steps as a pull-to-refresh: banners, home summary, then the first
        // page of recommended goods.
        loadingControl = new LoadingController(refreshLayout, new LoadingCallback() {
            @Override
            public void onRetry() {
                //请求首页摘要信息
                ((Main) (getActivity())).requestAdverts();
                ((Main) (getActivity())).refreshHome();

                page = 1;
                loadPage(page);

                isRefresh = true;
            }
        });
        // The loading state stays visible until onDataLoaded or onDataError calls showContent.
        loadingControl.showLoading();
        productGrid = view.findViewById(R.id.gridView1);
        productAdapter = new ProductAdapter(getActivity(), products);
        productGrid.setAdapter(productAdapter);
        voucherGrid = view.findViewById(R.id.gridView2);
        voucherAdapter = new VoucherAdapter2(getActivity(), vouchers);
        voucherGrid.setAdapter(voucherAdapter);
        activeList = view.findViewById(R.id.gridView3);
        activeAdapter = new ActiveAdapter2(getActivity(), activeItems);
        activeList.setAdapter(activeAdapter);

        goodsGrid = view.findViewById(R.id.gridView4);
        goodsAdapter = new GoodsGridAdapter2(getActivity(), goodsList);
        goodsGrid.setAdapter(goodsAdapter);
        chosenList = view.findViewById(R.id.listView1);
        // The handler is given to this adapter so that its add-to-cart actions reach the handler
        // below as messages.
        chosenAdapter = new GoodsListAdapter(getActivity(), chosenGoods, handler);
        chosenList.setAdapter(chosenAdapter);
        giftList = view.findViewById(R.id.listView);
        giftAdapter = new ActiveAdapter(getActivity(), gifts);
        giftList.setAdapter(giftAdapter);

        refreshLayout.setRefreshViewHolder(new com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder(getActivity(), true));
        refreshLayout.setDelegate(this);

        // The banner container is kept at a 2:1 ratio of the screen width, for example 1080 wide
        // by 540 high.
        ViewGroup.LayoutParams params = scanerLayout.getLayoutParams();
        params.width = AppConfig.getInstance().getScreenWidth();
        params.height = AppConfig.getInstance().getScreenWidth() / 2;
        scanerLayout.setLayoutParams(params);
        view.findViewById(R.id.bt_msg).setOnClickListener(this);
        view.findViewById(R.id.bt_scan).setOnClickListener(this);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        view.findViewById(R.id.textView1).setOnClickListener(this);
        view.findViewById(R.id.textView2).setOnClickListener(this);
        cityText.setOnClickListener(this);

        //优惠券领取
        voucherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Claiming a voucher needs a signed-in user; otherwise the login screen opens
                // instead. The page address carries the voucher id, the user's city id and the
                // session id.
                if (((Base) getActivity()).isLoggedIn())
                    startActivity(new Intent(getActivity(), IBrowser.class)
                            .putExtra("TITLE", "卡券领取")
                            .putExtra("URL", "yh_user_vouchers_get_1_0.html?vouchers_id=" + vouchers.get(position).getId() + "&city_id=" + ((Base) (getActivity())).getUserInfo().getCityId() + "&sid=" + AppConfig.getInstance().getSid()));
                else
                    startActivity(new Intent(getActivity(), Login.class));
            }
        });
        //现价商品 SpecialGoods
        goodsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), GoodsDetail.class).putExtra(Goods.class.getName(), goodsList.get(position)));
            }
        });
        //筛选搜索
        productGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), FilterSearch.class).putExtra(Category.class.getSimpleName(), products.get(position)).putExtra("index", position));
            }
        });
        //活动信息
        activeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), ActiveGoods.class).putExtra(ActiveItem.class.getName(), activeItems.get(position)));
            }
        });

        chosenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), GoodsDetail.class).putExtra(Goods.class.getName(), chosenGoods.get(position)));
            }
        });
        giftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(getActivity(), GiftDetailActivity.class).putExtra("libao_id", gifts.get(position).getId()));
            }
        });
        // The city label starts from the stored user info; Main can change it later through
        // setCityText.
        setCityText(((Main) getActivity()).getUserInfo().getCityName());

    }

    //购物车商品加入下单
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 21 does anything; it submits the tapped goods to the cart under the
            // current user id. Every message is reported as handled by returning true.
            Goods goods = (Goods) msg.obj;
            switch (msg.what) {
                case 21:

                    ((Main) (getActivity())).sendRequest(new ShopCartSubmitRequest(goods, ((Main) getActivity()).getUserInfo().getUserId()), -1);
                    break;
            }

            return true;
        }
    });
    /**
     * Records the requested offset and asks Main for that slice of recommended goods. Asking for
     * page 1 also resets isRefresh and hasMore, so the reply replaces the list and load-more is
     * enabled again.
     */
    public void loadPage(int page) {
        this.page = page;
        if (page == 1) {
            isRefresh = true;
            hasMore = true;
        }
        ((Main) (getActivity())).requestPage(page, pageSize);
    }

    //切换城市
    public void setCityText(String text) {
        cityText.setText(text);
    }

    //轮播图片
    public void showBanners(List<Advert> ads) {
        // The incoming list replaces the field, so the banner click listeners index into the same
        // list that built the slides.
        this.banners.clear();
        this.banners = ads;
        MyApplication.getInstance().getLogger().log("ads.size() == " + banners.size());
        slider.removeAllSliders();
        //高度设置
        ViewGroup.LayoutParams params = slider.getLayoutParams();
        // The slider gets the same 2:1 size as the scan container, set again on each call.
        params.width = AppConfig.getInstance().getScreenWidth();
        params.height = AppConfig.getInstance().getScreenWidth() / 2;
        slider.setLayoutParams(params);
        // With no banners, both the slider and its container are hidden, and no slides are added.
        scanerLayout.setVisibility(banners.size() == 0 ? View.GONE : View.VISIBLE);
        slider.setVisibility(banners.size() == 0 ? View.GONE : View.VISIBLE);
        if (0 != banners.size()) {
            for (int i = 0; i < banners.size(); i++) {
                org.cj.view.slider.library.SliderTypes.TextSliderView textSliderView = new org.cj.view.slider.library.SliderTypes.TextSliderView(getActivity());
                textSliderView.image(banners.get(i).getImageUrl()).setScaleType(BaseSliderView.ScaleType.Fit).empty(R.drawable.banner_network);
                // The listener needs a copy of i that does not change, because the loop variable
                // keeps changing after the listener is made.
                int j = i;
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView clickedView) {
                        // Auto-cycling stops on any tap, including banner types other than 1, 2 or
                        // 3, which open nothing.
                        slider.stopAutoCycle();
                        if (banners.get(j).getType() == 1) { //商品
                            Intent intent = new Intent(getActivity(), GoodsDetail.class);
                            intent.putExtra("goods_id", banners.get(j).getGoodsId());
                            getActivity().startActivity(intent);
                        } else if (banners.get(j).getType() == 2) {
                            Intent intent = new Intent(getActivity(), AdvDetail.class);
                            intent.putExtra("adv_id", banners.get(j).getId());
                            getActivity().startActivity(intent);
                        } else if (banners.get(j).getType() == 3) {
                            Intent intent = new Intent(getActivity(), GiftDetailActivity.class);
                            intent.putExtra("libao_id", banners.get(j).getGiftId());
                            getActivity().startActivity(intent);
                        }
                    }
                });
                slider.addSlider(textSliderView);
            }
        }
    }

    /**
     * Dispatches on the request type. The home-summary reply replaces the category, voucher,
     * activity, discount-goods and gift sections, and a recommended-goods reply replaces or
     * extends chosenGoods. A parse failure throws before any list or view is changed.
     */
    public void onDataLoaded(ApiRequest request, String results) throws Exception {
        if (request instanceof IndexRequest) {
            HomePageParser parser = new HomePageParser();
            parser.parse(results);
            loadingControl.showContent();
            // The fields are then pointed at the parser's lists and passed to the adapters, so
            // adapter data and click positions refer to the same lists.
            products.clear();
            vouchers.clear();
            activeItems.clear();
            goodsList.clear();
            products = parser.getCategories();
            vouchers = parser.getCoupons();
            activeItems = parser.getActivities();
            goodsList = parser.getDiscountGoods();
            gifts = parser.getGifts();
            productAdapter.setData(products);
            activeAdapter.setData(activeItems);
            voucherAdapter.setData(vouchers);
            goodsAdapter.setData(goodsList);
            giftAdapter.setData(gifts);
            loadingLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Each section hides when its list is empty; the category grid and gift list stay
            // visible even when empty.
            voucherGrid.setVisibility(vouchers.size() == 0 ? View.GONE : View.VISIBLE);
            activeList.setVisibility(activeItems.size() == 0 ? View.GONE : View.VISIBLE);
            specialLayout.setVisibility(goodsList.size() == 0 ? View.GONE : View.VISIBLE);
            // Both gestures are ended, because this reply can arrive after either a
            // pull-to-refresh or the retry.
            refreshLayout.endRefreshing();
            refreshLayout.endLoadingMore();
            //更新分类
            for (int i=0;i<parser.getCategories().size();i++){
                MyApplication.getInstance().getLogger().log(i+"-"+parser.getCategories().get(i).getName());
            }
            // The stored categories are always cleared, but saved again only when the reply has
            // some. An empty reply leaves the store empty before Main refreshes its category view.
            CategoryRepository.clear(getActivity());
            if (0 != parser.getCategories().size())
                CategoryRepository.save(getActivity(), parser.getCategories());
            ((Main) getActivity()).refreshCategories();
        } else if (request instanceof IndexRecommendRequest) {
            PromotionListParser parser = new PromotionListParser();
            parser.parse(results);
            // After a load-more isRefresh is false, so results are appended; after a refresh or
            // page 1 the old list is dropped first.
            if (isRefresh)
                chosenGoods.clear();
            chosenGoods.addAll(parser.getGoodsList());
            chosenAdapter.setData(chosenGoods);
            refreshLayout.endLoadingMore();
            chosenLayout.setVisibility(chosenGoods.size() == 0 ? View.GONE : View.VISIBLE);
            // A page shorter than pageSize ends paging. For example, 3 items when pageSize is 5
            // sets hasMore to false and shows the no-more label, after which load-more returns
            // false without a request.
            if (parser.getGoodsList().size() < pageSize) {
                hasMore = false;
                noMoreText.setVisibility(View.VISIBLE);
            }else{
                noMoreText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Takes the screen out of its loading state for any failed request, so a failure is not left
     * on a spinner.
     */
    public void onDataError(ApiRequest request, Throwable error) {
        loadingControl.showContent();
        loadingLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        // A failed load-more is asked for again by the next one.
        if (request instanceof IndexRecommendRequest && !isRefresh)
            page -= pageSize;
    }

    /**
     * A pull-to-refresh reloads banners and the home summary through Main, and restarts
     * recommended goods from page 1.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        //请求首页摘要信息
        ((Main) (getActivity())).requestAdverts();
        ((Main) (getActivity())).refreshHome();

        page = 1;
        loadPage(page);

        // isRefresh is already set by loadPage(1); setting it here again keeps the refresh mode
        // even if loadPage is changed.
        isRefresh = true;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // No request is made when hasMore is false, and the returned false tells the refresh
        // layout not to keep its load-more state.
        if (hasMore) {
            isRefresh = false;
            // The offset moves on by one page, for example from 1 to 6; onDataError moves it back
            // by the same amount after a failed load-more.
            page += pageSize;
            loadPage(page);
        }
        return hasMore;
    }

    @Override
    public void onClick(View v) {
        // Each id here opens a screen with no extras; the city label is also registered for clicks
        // but falls through to default.
        switch (v.getId()) {

            case R.id.textView1: //特价商品
                startActivity(new Intent(getActivity(), SpecialGoods.class));
                break;
            case R.id.textView2: //优选商品
                startActivity(new Intent(getActivity(), ChosenGoods.class));
                break;
            case R.id.bt_msg:
                startActivity(new Intent(getActivity(), AYMessage.class));
                break;
            case R.id.layout_search: //搜索
                startActivity(new Intent(getActivity(), FilterSearch.class));
                break;
            case R.id.bt_scan: //扫一扫
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            default:
                break;
        }
    }
}
