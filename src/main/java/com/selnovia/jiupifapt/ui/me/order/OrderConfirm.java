/*
 * Shows an order confirmation screen: goods passed in the launching intent are totalled, a voucher
 * list is fetched for the city, and the chosen voucher's saving is worked into the amount to pay
 * before the order is sent. initView reads the intent extras and calls updateTotals to fill the
 * price fields, then sends VoucherListRequest. Its reply in onRequestSuccess auto-applies the
 * first voucher through applyVoucher, and onItemClick reapplies a voucher on each tap. The fields
 * listTotal, payPrice, savedPrice and discountAmount are shared by these steps and read by onClick
 * when it builds the order request. A successful order reply opens OrderConfirmSuc and closes this
 * screen.
 */
package com.selnovia.jiupifapt.ui.me.order;

import static com.selnovia.jiupifapt.config.Urls.PRICE_FORMAT_2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.net.api.voucher.VoucherListRequest;
import com.selnovia.jiupifapt.api.order.ShopOrderGenRequest;
import com.selnovia.jiupifapt.api.order.ShopOrderGenZtRequest;
import com.selnovia.jiupifapt.net.parser.voucher.VoucherListResponse;
import com.selnovia.jiupifapt.bean.ContactInfo;
import com.selnovia.jiupifapt.bean.Order;
import com.selnovia.jiupifapt.bean.Voucher;
import com.selnovia.jiupifapt.bean.LocationInfo;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.order.SingleOrderParser;
import com.selnovia.jiupifapt.order.OrderDetailParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.adapter.OrderConfirmAdapter2;
import com.selnovia.jiupifapt.ui.adapter.VoucherAdapter;
import com.selnovia.jiupifapt.ui.me.MapActivity;
import com.selnovia.jiupifapt.widget.ExpandLayout.ExpandableLayout;
import com.selnovia.jiupifapt.widget.MyListView;

import java.util.ArrayList;

import org.cj.net.request.ApiRequest;

/**
 * Acts as its own click listener for the submit button and the address row, and as the item click
 * listener of the voucher list; other registered views fall through to the default case.
 */
public class OrderConfirm extends Base implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ScrollView scrollView;

    /**
     * Replaced in initView by the list from the intent, after which the adapter is handed the new
     * list.
     */
    ArrayList<Goods> goods = new ArrayList<Goods>();
    LocationInfo location = new LocationInfo();

    String remark = "";
    String giftId = "";
    MyListView goodsList;
    OrderConfirmAdapter2 goodsAdapter;
    CheckBox agreeCheckBox;

    ArrayList<Voucher> vouchers = new ArrayList<Voucher>();
    VoucherAdapter voucherAdapter;
    MyListView voucherList;
    String voucherText = "";
    /**
     * Holds the applied voucher, and its getId() goes into the order request. A fresh Voucher
     * stands for no voucher.
     */
    Voucher selectedVoucher = new Voucher();
    /**
     * 是否可以使用优惠券，含有秒杀或特价商品时为 false
     */
    boolean voucherAllowed = true;
    /**
     * Formatted sum of what each item is charged, set by updateTotals. applyVoucher parses it back
     * as the base for voucher maths, and it is sent with the voucher list request.
     */
    String totalPrice = "0.00";
    /**
     * Sum of the items whose special price is not "-1", each charged at that special price.
     */
    float regularTotal = 0.00f;
    /**
     * Sum of the items charged at getPrice(); applyVoucher compares a fixed-amount voucher's value
     * against it.
     */
    float secKillTotal = 0.00f;
    // 商品总价（未计优惠）
    float listTotal = 0.00f;
    /**
     * Counts units (the sum of getCount()), not goods lines.
     */
    int goodsCount = 0;
    /**
     * Amount to pay that goes into the order request; updateTotals sets it, and applyVoucher
     * overwrites it.
     */
    Float payPrice = 0.00f;// 实付款
    /**
     * Set only when some item has a special price, as listTotal minus the charged total.
     */
    Float savedPrice = 0.00f;// 优惠金额
    Float discountAmount = 0.00f;// 优惠金额
    /**
     * "1" picks ShopOrderGenZtRequest in onClick and the seckill wording of the voucher message.
     */
    String secKillFlag = "0";// 是否秒杀
    String secKillId = "";// 秒杀id

    @SuppressLint("ResourceAsColor")
    @Override
    public void initView(Bundle savedInstanceState)
    {
        // Base setup runs first so the content layout exists before the findViewById calls below.
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.order_confirm);

        scrollView = (ScrollView) findViewById(R.id.scroll_layout);
        goodsList = (MyListView) findViewById(R.id.listView1);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkBox2);
        goodsAdapter = new OrderConfirmAdapter2(this, goods);
        goodsList.setAdapter(goodsAdapter);

        voucherList = (MyListView) findViewById(R.id.vouchers_listView);
        voucherAdapter = new VoucherAdapter(OrderConfirm.this, vouchers);
        voucherList.setAdapter(voucherAdapter);
        voucherList.setOnItemClickListener(this);

        goods.clear();
        if (getIntent().hasExtra("is_secondkil"))
        {
            secKillFlag = getIntent().getStringExtra("is_secondkil");
        }
        if (getIntent().hasExtra("secondkill_id"))
        {
            secKillId = getIntent().getStringExtra("secondkill_id");
        }
        if (getIntent().hasExtra("libao_id"))
        {
            giftId = getIntent().getExtras().getString("libao_id");
        }
        if (getIntent().hasExtra("price"))
        {
            String result_price = getIntent().getExtras().getString("price");
        }
        // The caller must put the goods list under Goods' simple class name; updateTotals and
        // onRequestSuccess dereference it, so a missing extra ends in a NullPointerException. The adapter
        // gets the new list through setData because it was built with the earlier one.
        goods = (ArrayList<Goods>) getIntent().getExtras().get(Goods.class.getSimpleName());

        goodsAdapter.setData(goods);
        // Runs before the voucher request so that totalPrice holds the computed sum and not its
        // initial "0.00".
        updateTotals();
        scrollView.scrollTo(0, 0);
        // Keeps the goods list from taking focus.
        goodsList.setFocusable(false);
        findViewById(R.id.textView_2).setOnClickListener(this);
        findViewById(R.id.vouchers_layout).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        // Fills the name, phone and address rows from getContactInfo().
        showContact();
        // Only address, city and district are taken over. This object is what MapActivity edits
        // and what is sent as the order location; getContactInfo() is sent alongside it.
        location.setAddress(getContactInfo().getAddress());
        location.setCity(getContactInfo().getRegion().getCityName());
        location.setDistrict(getContactInfo().getRegion().getName());
        findViewById(R.id.selloc_layout).setOnClickListener(this);
        TextView tvMethod = (TextView)findViewById(R.id.tv_pay_meth);
        tvMethod.setText(Html.fromHtml(getString(R.string.pay_meth)));
        // The reply is handled in onRequestSuccess, which fills the voucher list and may apply a
        // voucher.
        sendRequest(new VoucherListRequest(getCity().getId(), goods, totalPrice), -1);
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_order_confirm;
    }

    /**
     * Reads getContactInfo() afresh each call; the address row is later overwritten by
     * onActivityResult after a map pick.
     */
    public void showContact()
    {
        ContactInfo local_info = getContactInfo();
        ((TextView) findViewById(R.id.textView_1)).setText(local_info.getName());
        ((TextView) findViewById(R.id.textView_2)).setText(local_info.getPhone());
        ((TextView) findViewById(R.id.textView_3)).setText(getString(R.string.rec_loc, local_info.getAddress()));
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String content) throws Exception
    {
        // The base class handles the reply first; the branches below only act on the request type
        // they recognise.
        super.onRequestSuccess(request, content);
        if (request instanceof ShopOrderGenRequest)
        {
            SingleOrderParser parser = new SingleOrderParser();
            parser.parse(content);
            // Only the first goods item is attached to the parsed order passed to OrderConfirmSuc.
            parser.getOrder().addGoods(goods.get(0));
            startActivity(new Intent(this, OrderConfirmSuc.class).putExtra(Order.class.getName(), parser.getOrder()));
            // Finishing removes this screen from the back stack, so going back skips the submitted
            // order form.
            finish();
        }
        else if (request instanceof ShopOrderGenZtRequest)
        {
            OrderDetailParser parser = new OrderDetailParser();
            parser.parse(content);
            parser.getOrder().addGoods(goods.get(0));
            startActivity(new Intent(this, OrderConfirmSuc.class).putExtra(Order.class.getName(), parser.getOrder()));
            finish();
        }
        else if (request instanceof VoucherListRequest)
        {
            // Replaces the list contents in place, because the adapter holds this same list
            // object.
            VoucherListResponse response = new VoucherListResponse();
            response.parse(content);
            vouchers.clear();
            vouchers.addAll(response.getVouchers());
            voucherAdapter.setData(vouchers);
            // With no vouchers, the message depends on voucherAllowed, which updateTotals has
            // already set, and on secKillFlag.
            if (vouchers.size() == 0)
            {
                if (voucherAllowed)
                {
                    ((TextView) findViewById(R.id.textView_vouchers)).setText(vouchers.size() > 0 ? vouchers.size()
                            + "张可用" : "暂无优惠券可用");
                }
                else
                {
                    if (secKillFlag.equals("1"))
                    {
                        ((TextView) findViewById(R.id.textView_vouchers)).setText("含有掌上秒杀商品不支持使用");
                    }
                    else
                    {
                        ((TextView) findViewById(R.id.textView_vouchers)).setText("含有限时特价商品不支持使用");
                    }
                }
            }
            else
            {
                // The first voucher is marked selected before applyVoucher, which only applies a
                // voucher whose isSelected() is true.
                vouchers.get(0).setSelected(true);
                applyVoucher(vouchers.get(0));
            }
            ExpandableLayout expandableLayout = (ExpandableLayout) findViewById(R.id.vouchers_layout);
            // The voucher panel is folded back whatever the reply held.
            expandableLayout.collapse();
        }
    }

    /**
     * Recomputes the discount and the amount to pay for one voucher and updates every price row. A
     * selected voucher is applied by type; an unselected one clears the discount back to
     * listTotal; when voucherAllowed is false, only the not-supported message is shown.
     */
    public void applyVoucher(Voucher vouchers)
    {
        if (voucherAllowed)// 如果可以使用优惠券
        {
            if (vouchers.isSelected())// 如果有优惠券被选中
            {
                selectedVoucher = vouchers;
                String tpr = "";
                // Fixed-amount voucher: with value "10", secKillTotal 50 and totalPrice "50.00",
                // pay is 50.00 - 10 = 40.00; with value "60", 60 >= 50, so pay becomes
                // regularTotal.
                if (vouchers.getType() == 1)// 如果是全减优惠券
                {
                    Float price = Float.parseFloat(vouchers.getValue());
                    ((TextView) findViewById(R.id.textView_vouchers)).setText("优惠"
                            + PRICE_FORMAT_2.format(Float.parseFloat(vouchers.getValue())) + "元");
                    if (price >= secKillTotal)
                    {
                        tpr = PRICE_FORMAT_2.format(regularTotal);
                    }
                    else
                    {
                        MyApplication.getInstance().getLogger().log("total_price -- " + totalPrice + "   price == " + price);
                        tpr = PRICE_FORMAT_2.format(Float.parseFloat(totalPrice) - price);
                    }
                    findViewById(R.id.layout_yh).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_11)).setText("优惠立减");
                    ((TextView) findViewById(R.id.textView_8)).setText("-￥" + PRICE_FORMAT_2.format(price));
                    ((TextView) findViewById(R.id.textView_9)).setText(Html.fromHtml(getString(R.string.price_yh,
                            PRICE_FORMAT_2.format(price))));
                    // A result below zero is shown and paid as 0.00.
                    if (Float.parseFloat(tpr) < 0.0f)
                    {
                        tpr = "0.00";
                    }
                    // 保存优惠价格
                    discountAmount = price;
                    // 保存实付金额
                    payPrice = Float.parseFloat(tpr);
                    ((TextView) findViewById(R.id.textView_10)).setText(Html.fromHtml(getString(R.string.total_price_,
                            tpr)));// 实付款 即总价减去优惠
                    ((TextView) findViewById(R.id.textView_4)).setText(Html.fromHtml(getString(R.string.total_price_num,
                            String.valueOf(goodsCount), tpr)));
                }
                else if (vouchers.getType() == 2)// 如果是折扣优惠券
                {
                    // Percentage voucher: value "85" gives 0.85, and with totalPrice "200.00" pay
                    // is 170.00. The saving is listTotal minus that, so with listTotal 200 the
                    // discount is 30.00.
                    Float price = Float.parseFloat(vouchers.getValue()) / 100;
                    price = Float.parseFloat(totalPrice) * price;
                    String tpr2 = PRICE_FORMAT_2.format(price);
                    Float yh = listTotal - Float.parseFloat(tpr2);
                    ((TextView) findViewById(R.id.textView_vouchers)).setText("优惠" + PRICE_FORMAT_2.format(yh) + "元");
                    findViewById(R.id.layout_yh).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.textView_11)).setText("优惠立减");
                    ((TextView) findViewById(R.id.textView_8)).setText("-￥" + PRICE_FORMAT_2.format(yh));
                    ((TextView) findViewById(R.id.textView_9)).setText(Html.fromHtml(getString(R.string.price_yh,
                            PRICE_FORMAT_2.format(yh))));
                    if (Float.parseFloat(tpr2) < 0.0f)
                    {
                        tpr2 = "0.00";
                    }
                    // 保存优惠金额
                    discountAmount = yh;
                    // 保存实付金额
                    payPrice = Float.parseFloat(tpr2);
                    ((TextView) findViewById(R.id.textView_10)).setText(Html.fromHtml(getString(R.string.total_price_,
                            PRICE_FORMAT_2.format(Float.parseFloat(tpr2)))));
                    ((TextView) findViewById(R.id.textView_4)).setText(Html.fromHtml(getString(R.string.total_price_num,
                            String.valueOf(goodsCount), PRICE_FORMAT_2.format(Float.parseFloat(tpr2)))));
                }
            }
            else
            {
                // Reached when the tapped voucher was toggled off. It resets the applied voucher,
                // the discount and the pay amount to listTotal.
                selectedVoucher = new Voucher();
                ((TextView) findViewById(R.id.textView_vouchers)).setTextColor(getResources().getColor(R.color.black_lght));
                ((TextView) findViewById(R.id.textView_vouchers)).setText("不使用优惠券");
                // 重置优惠金额
                discountAmount = 0.0f;
                findViewById(R.id.layout_yh).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.textView_11)).setText("优惠立减");
                ((TextView) findViewById(R.id.textView_8)).setText("-￥" + PRICE_FORMAT_2.format(0));
                ((TextView) findViewById(R.id.textView_9)).setText("");
                ((TextView) findViewById(R.id.textView_10)).setText(Html.fromHtml(getString(R.string.total_price_,
                        PRICE_FORMAT_2.format(listTotal))));
                ((TextView) findViewById(R.id.textView_4)).setText(Html.fromHtml(getString(R.string.total_price_num,
                        String.valueOf(goodsCount), PRICE_FORMAT_2.format(listTotal))));
                // 保存实付金额
                payPrice = listTotal;
            }
        }
        else
        {
            // With any special-price item, no voucher changes the totals.
            if (secKillFlag.equals("1"))
            {
                ((TextView) findViewById(R.id.textView_vouchers)).setText("含有掌上秒杀商品不支持使用");
            }
            else
            {
                ((TextView) findViewById(R.id.textView_vouchers)).setText("含有限时特价商品不支持使用");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.button1:
                if (canSubmit())
                {
                    // Seckill orders also carry secKillId. Both request types get the same
                    // amounts, each formatted with PRICE_FORMAT_2.
                    if (secKillFlag.equals("1"))
                    {
                        sendRequest(new ShopOrderGenZtRequest(secKillId, getUserInfo(), goods, location,
                                0, remark,
                                ((EditText) findViewById(R.id.editText1)).getText().toString(), selectedVoucher.getId(),
                                getContactInfo(), giftId, "1", PRICE_FORMAT_2.format(listTotal), PRICE_FORMAT_2
                                        .format(payPrice), PRICE_FORMAT_2.format(savedPrice), PRICE_FORMAT_2
                                        .format(discountAmount)));
                    }
                    else
                    {
                        sendRequest(new ShopOrderGenRequest(getUserInfo(), goods, location, 0,
                                remark, ((EditText) findViewById(R.id.editText1)).getText().toString(), selectedVoucher
                                        .getId(), getContactInfo(), giftId, "1", PRICE_FORMAT_2.format(listTotal),
                                PRICE_FORMAT_2.format(payPrice), PRICE_FORMAT_2.format(savedPrice), PRICE_FORMAT_2
                                        .format(discountAmount)));
                    }
                }
                break;
            case R.id.selloc_layout:
                // The current location is handed to MapActivity for editing, and the pick comes
                // back through onActivityResult.
                startActivityForResult(new Intent(this, MapActivity.class).putExtra(LocationInfo.class.getName(),
                        location).putExtra("isNeedDetail", true).putExtra("isorder", true), 15);
                break;
            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    public boolean canSubmit() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode: 15 replaces the order location and its address row,
        // and 112 puts the returned total_price into the button label.
        if (resultCode == 15)
        {
            location = (LocationInfo) data.getExtras().get(LocationInfo.class.getName());
            ((TextView) findViewById(R.id.textView_3)).setText(getString(R.string.rec_loc, location.getAddress()));
        }
        else if (resultCode == 112)
        {
            // The cast unboxes the extra, so an absent "vouchers_type" ends in a
            // NullPointerException.
            int type = (Integer) data.getExtras().get("vouchers_type");
            String tpr = (String) data.getExtras().get("total_price");
            ((Button) findViewById(R.id.button1)).setText(getString(R.string.order_confirm_, tpr));
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * 更新总金额
     */
    public void updateTotals()
    {
        Float total_price = 0.00f;
        // 循环遍历包括秒杀团购和普通商品

        goodsCount = 0;
        // Only goodsCount is reset here; regularTotal, secKillTotal and listTotal are added onto
        // their current values, so the sums hold for the single call from initView.
        for (int i = 0; i < goods.size(); i++)
        {
            // A special price of "-1" means the item is charged at getPrice(); any other special
            // price is charged as is and sets voucherAllowed to false, which makes applyVoucher
            // show the not-supported message instead of a discount.
            if (!goods.get(i).getDiscountPrice().equals("-1"))
            {
                voucherAllowed = false;
                // Mode "0" multiplies by the pack size as well as getCount(): price 12.50, count 2, pack
                // 6 gives 150.00; any other mode gives 25.00.
                if (goods.get(i).getUnit().equals("0"))
                {
                    total_price += (Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount())
                            * Integer.parseInt(goods.get(i).getPackSize());
                    regularTotal += (Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount())
                            * Integer.parseInt(goods.get(i).getPackSize());
                }
                else
                {
                    total_price += Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount();
                    regularTotal += Float.parseFloat(goods.get(i).getDiscountPrice()) * goods.get(i).getCount();
                }
            }
            else
            {
                if (goods.get(i).getUnit().equals("0"))
                {
                    total_price += (Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount())
                            * Integer.parseInt(goods.get(i).getPackSize());
                    secKillTotal += (Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount())
                            * Integer.parseInt(goods.get(i).getPackSize());
                }
                else
                {
                    total_price += Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
                    secKillTotal += Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
                }
            }
            goodsCount += goods.get(i).getCount();

            // listTotal always uses getPrice() whatever the special price, so listTotal -
            // total_price below is the saving shown for items charged at their special price.
            if (goods.get(i).getUnit().equals("0"))
            {
                listTotal += (Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount())
                        * Integer.parseInt(goods.get(i).getPackSize());
            }
            else
            {
                listTotal += Float.parseFloat(goods.get(i).getPrice()) * goods.get(i).getCount();
            }
        }
        payPrice=total_price;
        totalPrice = PRICE_FORMAT_2.format(total_price);
        ((TextView) findViewById(R.id.textView_7)).setText("￥" + PRICE_FORMAT_2.format(listTotal));
        // 有不能开启优惠券的商品
        if (!voucherAllowed)
        {
            // Example: listTotal 200.00 and a charged total of 170.00 give a saving of 30.00,
            // shown in both saving rows.
            savedPrice=listTotal-total_price;
            ((TextView) findViewById(R.id.textView_8)).setText("-￥"
                    + PRICE_FORMAT_2.format(listTotal - total_price));
            ((TextView) findViewById(R.id.textView_9)).setText(Html.fromHtml(getString(R.string.price_yh,
                    PRICE_FORMAT_2.format(listTotal - total_price))));
        }
        else
        {
            // With no special-price items, the saving row stays hidden until a voucher is applied.
            findViewById(R.id.layout_yh).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.textView_10)).setText(Html.fromHtml(getString(R.string.total_price_,
                PRICE_FORMAT_2.format(total_price))));
        ((TextView) findViewById(R.id.textView_4)).setText(Html.fromHtml(getString(R.string.total_price_num,
                String.valueOf(goodsCount), PRICE_FORMAT_2.format(total_price))));
        payPrice=total_price;
        // The three totals are logged for inspection.
        MyApplication.getInstance().getLogger().log("before -- total_price = " + totalPrice);
        MyApplication.getInstance().getLogger().log("before -- ototal_price = " + secKillTotal);
        MyApplication.getInstance().getLogger().log("before -- ttotal_price = " + regularTotal);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Clears every other voucher and toggles the tapped one, so at most one stays selected;
        // tapping a selected voucher deselects it.
        for (int i = 0; i < vouchers.size(); i++)
        {
            if (i != position)
            {
                vouchers.get(i).setSelected(false);
            }
            else
            {
                vouchers.get(i).setSelected(!vouchers.get(i).isSelected());
            }
        }
        // Applied after the flags change so that applyVoucher sees the new isSelected() state; the
        // adapter is then refreshed to redraw the selection.
        applyVoucher(vouchers.get(position));
        voucherAdapter.setData(vouchers);
    }
}
