/*
 * Shows the cart and lets the user change quantities, tick goods, delete the ticked ones, or send
 * them to OrderConfirm. After an update or delete reply the fragment sends a fresh
 * CartQueryRequest. Each query reply rebuilds items and the tick set, and then showItems redraws
 * the list, the empty state and the total. Ticks are kept by goods id in selectedIds rather than
 * on the Goods, so they survive each reload of the list.
 */
package com.selnovia.jiupifapt.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.request.order.CartDeleteRequest;
import com.selnovia.jiupifapt.api.request.order.CartQueryRequest;
import com.selnovia.jiupifapt.api.request.order.CartUpdateRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.order.GoodListParser;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.Main;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirm;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.cj.net.request.ApiRequest;

/**
 * 购物车：列出购物车商品，修改数量、勾选、删除，勾选的商品去结算。
 * 请求由宿主（Main 或 ShopCart）发出，宿主把结果交给 handleResponse / handleError。
 */
public class OrderListFragment extends Fragment implements View.OnClickListener {

    /**
     * true 时由 ShopCart 承载，标题栏由该页面提供，这里的标题不显示。
     */
    boolean inActivity = false;

    ListView listView;
    CartAdapter adapter;
    CheckBox allCheckBox;
    TextView totalText;
    View emptyLayout;
    TextView emptyText;
    View bottomLayout;

    /**
     * CartAdapter reads this field directly, so showItems must run after it is replaced.
     */
    List<Goods> items = new ArrayList<>();
    /**
     * Ids of ticked goods. Keying by id lets ticks carry over when a query reply brings new Goods
     * objects.
     */
    Set<String> selectedIds = new HashSet<>();
    /**
     * Every id seen in a query reply during this fragment's life. It separates new cart entries
     * from ones the user has already seen and may have unticked.
     */
    Set<String> knownIds = new HashSet<>();

    @SuppressLint("ValidFragment")
    public OrderListFragment() {
    }

    /**
     * Sets inActivity, which onViewCreated reads to decide whether to hide the title bar.
     */
    @SuppressLint("ValidFragment")
    public OrderListFragment(boolean inActivity) {
        this.inActivity = inActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_layout).setVisibility(inActivity ? View.GONE : View.VISIBLE);
        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new CartAdapter(getActivity());
        listView.setAdapter(adapter);
        allCheckBox = (CheckBox) view.findViewById(R.id.cb_all);
        totalText = (TextView) view.findViewById(R.id.tv_total);
        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyText = (TextView) view.findViewById(R.id.empty_text);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        allCheckBox.setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_settle).setOnClickListener(this);
        view.findViewById(R.id.btn_go).setOnClickListener(this);
        // Draws the current state at once, either empty or the last known list, before the query
        // reply arrives.
        showItems();
        refresh();
    }

    /**
     * 重新查询购物车；未登录时只显示空购物车。
     */
    public void refresh() {
        // The host may call refresh before the view exists or after the fragment has detached; in
        // both cases it returns without sending anything.
        if (getView() == null || getActivity() == null)
            return;
        // When the user is logged out, items are cleared locally instead of queried, and showItems
        // switches to the login hint.
        if (!((Base) getActivity()).isLoggedIn()) {
            items.clear();
            showItems();
            return;
        }
        ((Base) getActivity()).sendRequest(new CartQueryRequest(getCityId()), -1);
    }

    String getCityId() {
        return ((Base) getActivity()).getUserInfo().getCityId();
    }

    public void handleResponse(ApiRequest request, String response) throws Exception {
        if (request instanceof CartQueryRequest) {
            GoodListParser parser = new GoodListParser();
            parser.parse(response);
            items = parser.getGoods();
            // 新加入的商品默认勾选，已有的商品保留原来的勾选
            Set<String> ids = new HashSet<>();
            // Example: knownIds {A, B}, selectedIds {A} and a reply of A, B, C give {A, C}. A
            // stays ticked, B stays unticked, and C is new, so it is ticked. Previously ticked ids
            // missing from the reply drop out.
            for (Goods g : items) {
                if (!knownIds.contains(g.getId()) || selectedIds.contains(g.getId()))
                    ids.add(g.getId());
                knownIds.add(g.getId());
            }
            selectedIds = ids;
            showItems();
        } else if (request instanceof CartUpdateRequest) {
            // The reply to an update or delete is not used for the list; refresh reloads the list
            // instead.
            new XmlElementRequest().parse(response);
            refresh();
        } else if (request instanceof CartDeleteRequest) {
            new XmlElementRequest().parse(response);
            ((Base) getActivity()).showToast(R.string.HINT_DEL);
            refresh();
        }
    }

    /**
     * On failure the list is only redrawn from what is already held, and no retry is made.
     */
    public void handleError(ApiRequest request, Throwable error) {
        showItems();
    }

    void showItems() {
        // refresh and handleError also reach this method, and they can run when the view is gone.
        if (getView() == null)
            return;
        adapter.notifyDataSetChanged();
        boolean empty = items.size() == 0;
        emptyLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        listView.setVisibility(empty ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyText.setText(((Base) getActivity()).isLoggedIn() ? "购物车还是空的" : "登录后查看购物车");
        // The select-all box is ticked only when the list is non-empty and every row is ticked.
        // The size comparison relies on selectedIds holding only ids present in items.
        allCheckBox.setChecked(!empty && selectedIds.size() == items.size());
        // 合计：勾选商品的单价 × 数量
        float total = 0;
        for (Goods g : getSelectedGoods()) {
            // Example: ticked goods at "12.5" × 2 and "3" × 4 give 25 + 12 = 37. A price that does
            // not parse counts as 0.
            total += parsePrice(g.getPrice()) * g.getBuySum();
        }
        totalText.setText("合计：￥" + Urls.PRICE_FORMAT_2.format(total));
    }

    /**
     * Any parse failure, including a null price, returns 0 instead of throwing, so one bad price
     * never stops the total.
     */
    float parsePrice(String price) {
        try {
            return Float.parseFloat(price);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns ticked goods in cart order and skips selectedIds entries that have no matching row.
     */
    ArrayList<Goods> getSelectedGoods() {
        ArrayList<Goods> list = new ArrayList<>();
        for (Goods g : items) {
            if (selectedIds.contains(g.getId()))
                list.add(g);
        }
        return list;
    }

    /**
     * Only validates and sends the update. The shown quantity changes when the refresh after the
     * update reply brings back the new buy count.
     */
    void changeQuantity(Goods g, int sum) {
        // 不能少于起订量（至少 1 件），不能超过库存
        int min = Math.max(1, g.getMinOrderNum());
        if (sum < min) {
            ((Base) getActivity()).showToast("不能小于起订数量！");
            return;
        }
        if (sum > g.getStock()) {
            ((Base) getActivity()).showToast(getString(R.string.HINT_GWC_KC_, g.getName(), String.valueOf(g.getStock())));
            return;
        }
        ((Base) getActivity()).sendRequest(new CartUpdateRequest(getCityId(), g.getId(), sum), -1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The CheckBox has already toggled by the time onClick runs, so isChecked is its new
            // state: ticked selects every row, and unticked clears them all.
            case R.id.cb_all:
                selectedIds.clear();
                if (allCheckBox.isChecked()) {
                    for (Goods g : items)
                        selectedIds.add(g.getId());
                }
                showItems();
                break;
            // Sends every ticked id in one request, copying the set into a list for it.
            case R.id.btn_delete:
                if (selectedIds.isEmpty()) {
                    ((Base) getActivity()).showToast("请选择要删除的商品");
                    break;
                }
                ((Base) getActivity()).sendRequest(new CartDeleteRequest(getCityId(), new ArrayList<>(selectedIds)), R.string.wait);
                break;
            case R.id.btn_settle:
                ArrayList<Goods> selected = getSelectedGoods();
                if (selected.isEmpty()) {
                    ((Base) getActivity()).showToast("请选择要结算的商品");
                    break;
                }
                // Settlement stops at the first goods whose buy count exceeds its stock and shows
                // a toast with its name and stock.
                for (Goods g : selected) {
                    if (g.getBuySum() > g.getStock()) {
                        ((Base) getActivity()).showToast(getString(R.string.HINT_GWC_KC_, g.getName(), String.valueOf(g.getStock())));
                        return;
                    }
                    // 确认订单按 count 计价、按 sum 下单
                    g.setCount(g.getBuySum());
                    g.setSum(String.valueOf(g.getBuySum()));
                }
                startActivity(new Intent(getActivity(), OrderConfirm.class).putExtra(Goods.class.getSimpleName(), selected));
                break;
            case R.id.btn_go:
                // Handles the empty-state button: when logged out it opens login; otherwise it
                // goes to the home tab inside Main, or closes the hosting activity.
                if (!((Base) getActivity()).isLoggedIn()) {
                    startActivity(new Intent(getActivity(), Login.class).putExtra(Login.BACK_KEY, true));
                } else if (getActivity() instanceof Main) {
                    ((Main) getActivity()).selectHomeTab();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Draws rows straight from the fragment's items and selectedIds, holding no data of its own,
     * and redraws when showItems calls notifyDataSetChanged.
     */
    class CartAdapter extends BaseAdapter {
        LayoutInflater inflater;

        CartAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = inflater.inflate(R.layout.item_cart, parent, false);
            final Goods g = items.get(position);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
            checkBox.setChecked(selectedIds.contains(g.getId()));
            // Listeners are set again on every bind because convertView may be recycled from
            // another row; each one closes over this row's Goods.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox toggles before onClick runs, so isChecked already shows the new
                    // tick.
                    if (((CheckBox) v).isChecked())
                        selectedIds.add(g.getId());
                    else
                        selectedIds.remove(g.getId());
                    showItems();
                }
            });
            Glide.with(getActivity()).load(g.getImageUrl()).placeholder(R.mipmap.network).into((ImageView) convertView.findViewById(R.id.iv_img));
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(g.getName());
            ((TextView) convertView.findViewById(R.id.tv_price)).setText("￥" + g.getPrice());
            ((TextView) convertView.findViewById(R.id.tv_num)).setText(String.valueOf(g.getBuySum()));
            convertView.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(g, g.getBuySum() - 1);
                }
            });
            convertView.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeQuantity(g, g.getBuySum() + 1);
                }
            });
            return convertView;
        }
    }
}
