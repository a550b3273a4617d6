/*
 * Builds the home RecyclerView from the sections that MultiTypeAdapter lays out: a BannerGroup
 * header, a TypeInfo section, vouchers, two ActivityGroup sections, seckill, gifts, a
 * GoodsListBean section, a ninth section, a list of Goods items and a footer. Each create method
 * inflates one layout into its own holder class. Each bind method fetches that section's data from
 * the base class and hands it to the holder; the Goods items are the only per-position data. The
 * Handler passed in reaches only the goods item holders.
 */
package com.selnovia.jiupifapt.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.bean.ActivityGroup;
import com.selnovia.jiupifapt.bean.BannerGroup;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.bean.GoodsListBean;
import com.selnovia.jiupifapt.bean.GoodsSpec;
import com.selnovia.jiupifapt.bean.GiftInfo;
import com.selnovia.jiupifapt.bean.SeckillInfo;
import com.selnovia.jiupifapt.bean.TypeInfo;
import com.selnovia.jiupifapt.bean.VoucherInfo;
import com.selnovia.jiupifapt.ui.holder.ActivitiesViewHolder;
import com.selnovia.jiupifapt.ui.holder.Activities2ViewHolder;
import com.selnovia.jiupifapt.ui.holder.BannerViewHolder;
import com.selnovia.jiupifapt.ui.holder.EmptyViewHolder;
import com.selnovia.jiupifapt.ui.holder.GiftListViewHolder;
import com.selnovia.jiupifapt.ui.holder.GoodsViewHolder;
import com.selnovia.jiupifapt.ui.holder.SecondKillHolder;
import com.selnovia.jiupifapt.ui.holder.SpecialHolder;
import com.selnovia.jiupifapt.ui.holder.TjHolder;
import com.selnovia.jiupifapt.ui.holder.TypeHolder;
import com.selnovia.jiupifapt.ui.holder.VoucherHolder;

/**
 * The type arguments after the holder type give, in order, the data type of each section from
 * header to footer. getHeaderData through getEighthData and getItem return those types, so every
 * holder receives the type its bind method expects.
 */
public class HomeAdapter extends MultiTypeAdapter<RecyclerView.ViewHolder,BannerGroup,TypeInfo,VoucherInfo,ActivityGroup,SeckillInfo,GiftInfo,ActivityGroup,GoodsListBean,GoodsSpec,Goods,GoodsSpec> {

    private Context context;
    private Handler handler;
    /**
     * Created once from the constructor's context and shared by all create methods.
     */
    private LayoutInflater inflater;

    public HomeAdapter(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated with attachToRoot false, so the parent supplies layout params
        // and the RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_holder_banner,parent,false);
        return new BannerViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createSubHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holder_type,parent,false);
        return new TypeHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createThirdViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holder_vocher,parent,false);
        return new VoucherHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createFourthViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_activity_layout,parent,false);
        return new ActivitiesViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createFifthViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holder_secondkill,parent,false);
        return new SecondKillHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createSixthViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holder_gifts,parent,false);
        return new GiftListViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createSeventhViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_activity_layout2,parent,false);
        return new Activities2ViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createEighthViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holder_special,parent,false);
        return new SpecialHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createNinthViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_holder_tj_,parent,false);
        return new TjHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Goods items reuse item_goods_list, the same row layout GoodsListAdapter inflates, but
        // are bound here by GoodsViewHolder.
        View view = inflater.inflate(R.layout.item_goods_list,parent,false);
        return new GoodsViewHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        // The footer's layout is fixed content, so bindFooterViewHolder leaves it untouched.
        View view = inflater.inflate(R.layout.empty_no_more_goods,parent,false);
        return new EmptyViewHolder(view);
    }

    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Section binds ignore the position: each section has one data object from the base class.
        // The cast to the holder class matches the holder its create method built.
        BannerGroup bannerGroup = getHeaderData();
        ((BannerViewHolder)holder).bind(bannerGroup);
    }

    @Override
    protected void bindSubHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeInfo typeInfo = getSubHeaderData();
        ((TypeHolder)holder).bind(typeInfo);
    }

    @Override
    protected void bindThirdViewHolder(RecyclerView.ViewHolder holder, int position) {
        VoucherInfo voucherInfo = getThirdData();
        ((VoucherHolder)holder).bind(voucherInfo);
    }

    @Override
    protected void bindFourthViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The fourth and seventh sections share the ActivityGroup type but come from separate
        // getters and bind into different holders and layouts.
        ActivityGroup activityGroup = getFourthData();
        ((ActivitiesViewHolder)holder).bindActivities(activityGroup);
    }

    @Override
    protected void bindFifthViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeckillInfo seckillInfo = getFifthData();
        ((SecondKillHolder)holder).bind(seckillInfo);
    }

    @Override
    protected void bindSixthViewHolder(RecyclerView.ViewHolder holder, int position) {
        GiftInfo giftInfo = getSixthData();
        ((GiftListViewHolder)holder).bind(giftInfo);
    }

    @Override
    protected void bindSeventhViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivityGroup activityGroup = getSeventhData();
        ((Activities2ViewHolder)holder).bindActivities(activityGroup);
    }

    @Override
    protected void bindEighthViewHolder(RecyclerView.ViewHolder holder, int position) {
        GoodsListBean goodsListBean = getEighthData();
        ((SpecialHolder)holder).bind(goodsListBean);
    }

    /**
     * The ninth holder binds with no argument, so its GoodsSpec type argument is not read here.
     */
    @Override
    protected void bindNinthViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TjHolder)holder).bind();
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only goods items use the position, and only they get the handler, which GoodsViewHolder
        // receives along with each Goods.
        Goods goods = getItem(position);
        ((GoodsViewHolder)holder).bind(goods,handler);
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

}
