/*
 * Drives the home screen: a pull-to-refresh RecyclerView whose HomeAdapter holds many sections
 * plus a paged recommendation list, and a top bar that tints as the list scrolls. Requests go out
 * through the host Main activity, and results come back through handleResponse and handleError. An
 * IndexRequest result fills the sections, the category store and the message icon, and an
 * IndexRecommendRequest result replaces or extends the list. The paging fields page, isRefresh and
 * hasMore are set before each request and read when its result arrives, so paging must go through
 * requestPage. The message icon compares a locally cached MessageDate with the one from the last
 * index result.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.goods.IndexRecommendRequest;
import com.selnovia.jiupifapt.api.goods.IndexRequest;
import com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest;
import com.selnovia.jiupifapt.bean.ActivityGroup;
import com.selnovia.jiupifapt.bean.Advert;
import com.selnovia.jiupifapt.bean.BannerGroup;
import com.selnovia.jiupifapt.bean.GiftInfo;
import com.selnovia.jiupifapt.bean.GoodsListBean;
import com.selnovia.jiupifapt.bean.GoodsSpec;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.MessageDate;
import com.selnovia.jiupifapt.bean.SeckillInfo;
import com.selnovia.jiupifapt.bean.TypeInfo;
import com.selnovia.jiupifapt.bean.VoucherInfo;
import com.selnovia.jiupifapt.config.AppConfig;
import com.selnovia.jiupifapt.data.CategoryRepository;
import com.selnovia.jiupifapt.parser.goods.HomePageParser;
import com.selnovia.jiupifapt.parser.goods.PromotionListParser;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.adapter.HomeAdapter;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.message.AYMessage;
import com.selnovia.jiupifapt.ui.qrcode.CaptureActivity;
import com.selnovia.jiupifapt.utils.LoadingControl.LoadingCallback;
import com.selnovia.jiupifapt.utils.LoadingControl.LoadingController;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.BGARefresh.BGARefreshLayout;
import com.selnovia.jiupifapt.widget.BGARefresh.RefreshViewHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cj.cache.CacheStore;
import org.cj.net.request.ApiRequest;

public class HomeFragment2 extends Fragment implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, BGARefreshLayout.MoveEventListener {
    /**
     * Recommendation goods gathered across pages; cleared only when a first-page result arrives,
     * and handed to the adapter whole each time.
     */
    List<Goods> items = new ArrayList<>();
    LoadingController loadingControl;
    TextView cityView;
    private ImageView messagePoint;
    HomeAdapter newsAdapter;
    RecyclerView newsList;
    BGARefreshLayout refreshLayout;
    /**
     * Half the screen height; scrolling this far from the top takes the bar to full opacity.
     */
    int scrollThreshold;
    LinearLayout searchLayout;
    LinearLayout barLayout;

    /**
     * Moves by pageSize on each load-more, so with pageSize 10 it runs 1, 11, 21, and is sent with
     * pageSize to Main.requestPage.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * True while the pending recommendation request is a first page; the result uses it to replace
     * rather than append, and handleError uses it to decide whether to roll page back.
     */
    boolean isRefresh = true;
    /**
     * Cleared when a recommendation page comes back empty; it blocks load-more until
     * requestPage(1) sets it again.
     */
    boolean hasMore = true;

    /**
     * Running sum of vertical scroll deltas, i.e. how far the list sits below its top; nothing
     * here resets it.
     */
    float scrollOffset = 0;

    private ImageButton msgButton;
    /**
     * Read from the local cache by updateMessagePoint, and null until that first runs.
     */
    private MessageDate currentPoint;
    /**
     * Set from each index result; it starts as an empty MessageDate, so the cached times cannot
     * match it before the first result.
     */
    private MessageDate lastPoint = new MessageDate();
    /**
     * Set once an index result has arrived; onResume refreshes the icon only after that.
     */
    private boolean needRefreshPoint = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        refreshLayout.setRefreshViewHolder(new RefreshViewHolder(getActivity(), true));
        refreshLayout.setDelegate(this);
        refreshLayout.setMoveEventListener(this);


        newsList = (RecyclerView) view.findViewById(R.id.recycle_news);
        // Keeps up to 10 recycled views of view type 0 in the pool.
        newsList.getRecycledViewPool().setMaxRecycledViews(0, 10);
        newsList.setHasFixedSize(true);

        cityView = (TextView) view.findViewById(R.id.tv_city);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        newsList.setLayoutManager(linearLayoutManager);
        // The adapter gets this fragment's handler so its item views can post messages, such as a
        // cart submit, back here.
        newsAdapter = new HomeAdapter(getActivity(), handler);
        newsList.setAdapter(newsAdapter);

        barLayout = (LinearLayout) view.findViewById(R.id.layout_1);

        messagePoint = (ImageView) view.findViewById(R.id.message_point);
        searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
        // Retry from the loading or error view runs the same full reload as a pull-down.
        this.loadingControl = new LoadingController(refreshLayout, new LoadingCallback() {
            @Override
            public void onRetry() {
                reloadData();
            }
        });
        // The loading view stays until handleResponse or handleError calls showContent.
        loadingControl.showLoading();

        msgButton = (ImageButton) view.findViewById(R.id.bt_msg);
        msgButton.setOnClickListener(this);

        view.findViewById(R.id.bt_scan).setOnClickListener(this);
        view.findViewById(R.id.layout_search).setOnClickListener(this);
        scrollThreshold = AppConfig.getInstance().getScreenHeight() / 2;
        newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int alpha = 1;
                scrollOffset += dy;
                if (scrollOffset > 0) {
                    barLayout.setVisibility(View.VISIBLE);
                    // Float division, so the ratio is not truncated; with a threshold of 960 and
                    // an offset of 480, alpha is 480 / 960 * 241 = 120.
                    alpha = (int) (scrollOffset / scrollThreshold * 241);
                    // Above 20 the bar turns solid red and the icon uses its red-bar variant; at
                    // 20 or below the shadow drawable returns.
                    if(alpha>20){
                        barLayout.setBackgroundColor(getResources().getColor(R.color.red_bar));
                        // currentPoint is null until updateMessagePoint runs; the catch then
                        // leaves the icon as it was.
                        try {
                            if(currentPoint.getNoticeTime().equals(lastPoint.getNoticeTime())&&currentPoint.getMessageTime().equals(lastPoint.getMessageTime())){
                                msgButton.setBackgroundResource(R.mipmap.news_1);
                            }else{
                                msgButton.setBackgroundResource(R.mipmap.information2);
                            }
                        }catch (Exception e){

                        }

                    }else{
                        barLayout.setBackgroundResource(R.drawable.home_bar_shadow_bg);
                        try {
                            if(currentPoint.getNoticeTime().equals(lastPoint.getNoticeTime())&&currentPoint.getMessageTime().equals(lastPoint.getMessageTime())){
                                msgButton.setBackgroundResource(R.mipmap.news_1);
                            }else{
                                msgButton.setBackgroundResource(R.mipmap.information1);
                            }
                        }catch (Exception e){

                        }
                    }
                    // The clamp runs after the colour choice and before setAlpha, so any offset
                    // past the threshold stays at 241.
                    alpha = alpha > 241 ? 241 : alpha;

                }
                // At an offset of 0 or less alpha keeps its starting 1, so this branch brings back
                // the shadow background.
                if (alpha > 20) {
                    // Applies alpha to the colour background set just above.
                    barLayout.getBackground().setAlpha(alpha);
                } else {
                    barLayout.setBackgroundResource(R.drawable.home_bar_shadow_bg);
                    try {
                        if(currentPoint.getNoticeTime().equals(lastPoint.getNoticeTime())&&currentPoint.getMessageTime().equals(lastPoint.getMessageTime())){
                            msgButton.setBackgroundResource(R.mipmap.news_1);
                        }else{
                            msgButton.setBackgroundResource(R.mipmap.information1);
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
        // Banners come from the user info that Main holds; the host must be Main.
        this.setBanners((((Main) getActivity()).getUserInfo()).getAdverts());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the icon update until an index result has filled lastPoint.
        if (needRefreshPoint) {
            updateMessagePoint();
        }
    }

    private void updateMessagePoint() {
        try {
            // On an empty cache a fresh MessageDate with fixed times is seeded and stored, so
            // later reads find an entry.
            currentPoint = (MessageDate) CacheStore.getInstance().get("MESSAGE_POINT_NATIVE", null);
            if (currentPoint == null) {
                currentPoint = new MessageDate();
                currentPoint.setNoticeTime("1");
                currentPoint.setMessageTime("2");
                CacheStore.getInstance().put("MESSAGE_POINT_NATIVE", currentPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Equal notice and message times show news_1; any difference shows information1.
        if (currentPoint != null && lastPoint != null) {
            if (currentPoint.getNoticeTime().equals(lastPoint.getNoticeTime()) && currentPoint.getMessageTime().equals(lastPoint.getMessageTime())) {
                msgButton.setBackgroundResource(R.mipmap.news_1);
            } else {
                msgButton.setBackgroundResource(R.mipmap.information1);
            }
        }
    }

    //消息点击事件处理
    public Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            // The cast runs before the switch, so every message posted here must carry a Goods or
            // null in obj.
            Goods goods = (Goods) msg.obj;
            switch (msg.what) {
                // 21: submit the goods to the shopping cart
                case 21:
                    ShopCartSubmitRequest request = new ShopCartSubmitRequest(goods, ((Main) getActivity()).getUserInfo().getUserId());
                    ((Main) getActivity()).sendRequest(request, -1);
                    break;
            }
            // Returns true for every message, so the Handler treats each one as handled.
            return true;
        }
    });

    public void handleResponse(ApiRequest request, String body) throws Exception {
        if (request instanceof IndexRequest) {
            HomePageParser parser = new HomePageParser();
            parser.parse(body);
            loadingControl.showContent();

            // Each section is built only when its list is non-empty; otherwise the adapter gets
            // null for that section.
            TypeInfo typeInfo = parser.getCategories().size() > 0 ? new TypeInfo(parser.getCategories()) : null;
            newsAdapter.setSubHeaderData(typeInfo);
            VoucherInfo voucherInfo = parser.getCoupons().size() > 0 ? new VoucherInfo(parser.getCoupons()) : null;
            ActivityGroup couponAct = parser.getPromotions().size() > 0 ? new ActivityGroup(parser.getPromotions()) : null;
            SeckillInfo sk=null;
           // getSeckill() must not return null; a seckill section is built only when it has items,
           // and it copies the remaining time and status.
           if(parser.getSeckill().getItems().size() > 0){
               sk = new SeckillInfo();
                    sk.setItems(parser.getSeckill().getItems());
                    sk.setRemainingTime(parser.getSeckill().getRemainingTime());
                    sk.setTimeStatus(parser.getSeckill().getTimeStatus());
            }
            GiftInfo giftInfo = parser.getGifts().size() > 0 ? new GiftInfo(parser.getGifts()) : null;
            ActivityGroup goodsAct = parser.getPromotions2().size() > 0 ? new ActivityGroup(parser.getPromotions2()) : null;
            GoodsListBean goodsList = parser.getDiscountGoods().size() > 0 ? new GoodsListBean(parser.getDiscountGoods()) : null;
            newsAdapter.setThirdData(voucherInfo);
            newsAdapter.setFourthData(couponAct);
            newsAdapter.setFifthData(sk);
            newsAdapter.setSixthData(giftInfo);
            newsAdapter.setSeventhData(goodsAct);
            newsAdapter.setEighthData(goodsList);
            // One notify after all sections are set; both indicators end, since either a pull-down
            // or a load-more may be pending.
            newsAdapter.notifyDataSetChanged();
            refreshLayout.endRefreshing();
            refreshLayout.endLoadingMore();

            ((Main)getActivity()).showGiftPopup(parser.getSpecialGift());

            // Clearing first keeps categories from an older result from lingering; an empty list
            // leaves the store empty.
            CategoryRepository.clear(getActivity());
            // 如果缓存分类为空，则不存储到本地数据库
            if (parser.getCategories().size() != 0){
                CategoryRepository.save(getActivity(), parser.getCategories());
            }

            ((Main) getActivity()).refreshCategories();
            // The server's times go into lastPoint and the cache under MESSAGE_POINT_NET, and are
            // compared with the local copy at once.
            this.lastPoint = parser.getMessageDate();
            this.needRefreshPoint = true;
            try {
                CacheStore.getInstance().put("MESSAGE_POINT_NET", this.lastPoint);
            } catch (IOException e) {
                e.printStackTrace();
            }
            this.updateMessagePoint();
        } else if (request instanceof IndexRecommendRequest) {
            PromotionListParser parser3 = new PromotionListParser();
            parser3.parse(body);
            refreshLayout.endLoadingMore();
            // A first page replaces the list and removes the end-of-list footer.
            if (isRefresh) {
                items.clear();
                newsAdapter.setFooterData(null);
            }
            items.addAll(parser3.getGoodsList());
            // The ninth section is set only for a non-empty first page; on later pages it stays as
            // it was.
            if (items.size() > 0 && isRefresh) {
                newsAdapter.setNinthData(new GoodsSpec());
            }
            newsAdapter.setItems(items);

            if (parser3.getGoodsList().size() > 0) {

            } else {
                // An empty page ends paging: with pageSize 10, if page 21 returns nothing, hasMore
                // turns false and the footer shows.
                hasMore = false;
                newsAdapter.setFooterData(new GoodsSpec());
                refreshLayout.endLoadingMore();
            }
            newsAdapter.notifyDataSetChanged();
        }
    }

    public void handleError(ApiRequest request, Throwable ex) {
        // Content is shown whichever request failed, so a failed first load does not leave the
        // loading view up.
        loadingControl.showContent();
        refreshLayout.setVisibility(View.VISIBLE);
        refreshLayout.endRefreshing();
        refreshLayout.endLoadingMore();
        // A failed load-more is asked for again by the next one.
        if (request instanceof IndexRecommendRequest && !isRefresh)
            page -= pageSize;
    }

    public void setCity(String city) {
        cityView.setText(city);
    }

    /**
     * Page 1 resets isRefresh and hasMore, so a new first page can load after the list has ended;
     * other values keep the flags the caller set.
     */
    public void requestPage(int page) {
        this.page = page;
        if (page == 1) {
            isRefresh = true;
            hasMore = true;
        }
        ((Main) getActivity()).requestPage(page, pageSize);
    }

    /**
     * An empty list clears the banner header; the list must not be null.
     */
    public void setBanners(List<Advert> list) {
        BannerGroup group = new BannerGroup();
        group.setAdverts(list);
        if (list.size() == 0)
            newsAdapter.setHeaderData(null);
        else
            newsAdapter.setHeaderData(group);
    }

    /**
     * Re-requests adverts and home data and restarts paging at 1, the same steps as a pull-down.
     */
    public void reloadData() {
        ((Main) getActivity()).requestAdverts();
        ((Main) getActivity()).refreshHome();
        page = 1;
        requestPage(page);
        isRefresh = true;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        ((Main) getActivity()).requestAdverts();
        ((Main) getActivity()).refreshHome();
        page = 1;
        requestPage(page);
        isRefresh = true;
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        // Returns hasMore so the layout knows whether a request went out; otherwise page and
        // isRefresh stay as they are.
        if (hasMore) {
            isRefresh = false;
            page += pageSize;
            requestPage(page);
        }
        return hasMore;
    }

    @Override
    public void onMove(BGARefreshLayout bgaRefreshLayout, int moveEvent) {
        // A pull of more than 5dp hides the top bar, and a smaller one shows it again.
        if (moveEvent > PriceFormatter.dp2px(getActivity(), 5.0F)) {
            barLayout.setVisibility(View.GONE);
        } else {
            barLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each button opens its own screen; other ids do nothing.
        switch (v.getId()) {
            case R.id.bt_msg:
                startActivity(new Intent(getActivity(), AYMessage.class));
                break;
            case R.id.layout_search:
                startActivity(new Intent(getActivity(), FilterSearch.class));
                break;
            case R.id.bt_scan:
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
        }
    }
}
