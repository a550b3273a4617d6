/*
 * Shows one goods item on three pager pages and handles the buy, add to cart, favourite, chat and
 * share actions for it. initView reads the item id, op type and goods code from the intent, builds
 * the views, then starts a request chain. The goods info reply replaces the shared goods,
 * refreshes the summary and buttons, and asks for the item's group attributes. That reply creates
 * the spec dialog once and refreshes it after that. Choosing another spec fetches the matching
 * item, which repeats the group request and reloads the web page. goods, goodsId, currentCity and
 * dialogAction are public static, and GoodsWebFragment reads goodsId when it builds its page
 * address.
 */
package com.selnovia.jiupifapt.ui.home.GoodsDetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.parser.goods.GoodDetailParser;
import com.selnovia.jiupifapt.parser.goods.GoodsGroupParser;
import com.selnovia.jiupifapt.parser.goods.VoucherGoodsParser;
import com.selnovia.jiupifapt.api.goods.GoodsCollectRequest;
import com.selnovia.jiupifapt.api.goods.GoodsGroupGoodsInfoRequest;
import com.selnovia.jiupifapt.api.goods.GoodsGroupRequest;
import com.selnovia.jiupifapt.api.goods.GoodsInfoRequest;
import com.selnovia.jiupifapt.api.goods.ShareAddRequest;
import com.selnovia.jiupifapt.api.order.ShopCartSubmitRequest;
import com.selnovia.jiupifapt.bean.City;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.config.Urls;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.Login;
import com.selnovia.jiupifapt.ui.adapter.FragmentPageAdapter;
import com.selnovia.jiupifapt.ui.me.order.OrderConfirm;
import com.selnovia.jiupifapt.ui.shopcart.ShopCart;
import com.selnovia.jiupifapt.ui.web.IBrowser;
import com.selnovia.jiupifapt.ui.wechat.WeChatConfig;
import com.selnovia.jiupifapt.utils.ChatLauncher;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.widget.GoodsSpecDialog;
import com.selnovia.jiupifapt.widget.ShareDialog;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import org.cj.MyApplication;
import org.cj.net.request.ApiRequest;
import org.cj.view.Button.Button;

public class GoodsDetail extends Base implements View.OnClickListener {

    /**
     * Action codes that the spec dialog passes to onAction and that are written to dialogAction.
     * The share dialog reuses some of these values: ACTION_BUY_NOW for the WeChat timeline,
     * ACTION_ADD_TROLLEY for WeChat chat and ACTION_SHARE_QQ for QQ.
     */
    public static final int ACTION_ADD_TROLLEY = 0x00000011;
    public static final int ACTION_BUY_NOW = 0x00000022;
    public static final int ACTION_SHARE_QQ = 0x00000033;
    public static final int ACTION_SPEC_CHANGED = 0x00000066;
    public static final int ACTION_COUNT_CHANGED = 0x00000099;

    IWXAPI wxApi;

    String from;
    /**
     * Last operation asked of the spec dialog. It is set before the dialog is shown, so a dialog
     * already on screen can be switched with setOperation.
     */
    public static int dialogAction;
    /**
     * Each goods info or group goods info reply replaces this with a new object, so a reference
     * kept earlier still points to the old item.
     */
    public static Goods goods = new Goods();
    /**
     * GoodsWebFragment.buildQuery reads this static id, so setting it before loadGoodsInfo makes
     * the web page follow a spec change.
     */
    public static String goodsId = "";
    public static Handler handler = new Handler();

    ViewPager viewPager;
    RadioGroup radioGroup;
    RadioButton radioTab0;
    RadioButton radioTab1;
    RadioButton radioTab2;
    /**
     * Set from getCity() in initView before the first request. The info and group requests read
     * its id, while the cart, collect, spec and share requests call getCity() directly.
     */
    public static City currentCity;

    GoodsInfoFragment summaryFragment;
    GoodsWebFragment infoFragment;
    GoodsCommentFragment commentFragment;

    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    FragmentPageAdapter pagerAdapter;

    /**
     * Holds the single item passed to OrderConfirm on buy now. It is cleared first so that only
     * the current choice is sent.
     */
    ArrayList<Goods> selectedGoods = new ArrayList<>();

    public GoodsSpecDialog specDialog;
    boolean specChanged = false;

    /**
     * Group id from the latest group reply, sent with the chosen attributes when the spec changes.
     */
    String groupId = "";

    /**
     * Guards the creation of the spec dialog: the first group reply builds it and later replies
     * only call setGoods.
     */
    boolean dialogInited = false;

    /**
     * Page type from the intent extra op, default 1. A value of 2 opens on the second tab, and the
     * value is also handed to the web fragment and to loadGoodsInfo.
     */
    int opType = 1;

    /**
     * Optional code from the intent, sent with the goods info request alongside goodsId.
     */
    String goodsCode = "";

    /**
     * Flag from the latest goods info reply. The value "1" hides the add to cart button, and the
     * flag is forwarded to OrderConfirm.
     */
    String isSecondKill = "";
    /**
     * Taken from a passed Goods extra and then overwritten by each info reply. It is sent with
     * goods info requests and to OrderConfirm.
     */
    String secondkillId = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.home_gooddetail);

        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }

        if (getIntent().hasExtra(Goods.class.getName())) {
            goods = (Goods) getIntent().getExtras().get(Goods.class.getName());
            goodsId = goods.getId();
            secondkillId = goods.getSecondkillId();
        } else if (getIntent().hasExtra("goods_id")) {
            goodsId = getIntent().getExtras().getString("goods_id");
        }

        if (getIntent().hasExtra("op")) {
            opType = getIntent().getExtras().getInt("op");
        }

        if (getIntent().hasExtra("goods_code")) {
            goodsCode = getIntent().getExtras().getString("goods_code");
        }

        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.getAppId());
        wxApi.registerApp(WeChatConfig.getAppId());

        initViews();
        setupTabListeners();
        currentCity = getCity();
        requestGoodsInfo();
    }

    /* 请求商品信息 */
    public void requestGoodsInfo() {
        // Sends the city, item id, goods code and second kill id. The GoodsInfoRequest branch of
        // onRequestSuccess handles the reply and starts the rest of the chain.
        sendRequest(new GoodsInfoRequest(currentCity.getId(), goodsId, goodsCode, secondkillId));
    }

    /**
     * 处理请求返回结果
     */
    @Override
    public void onRequestSuccess(ApiRequest request, String xml) throws Exception {
        // Dispatches on the request's type, and each branch parses the XML reply for its own
        // request.
        super.onRequestSuccess(request, xml);
        if (request instanceof GoodsInfoRequest) {

            VoucherGoodsParser parser = new VoucherGoodsParser();
            parser.parse(xml);
            // The parsed item replaces the shared goods. Its ids overwrite goodsId and
            // secondkillId, so the group request and the web page use the server's values.
            goods = parser.getGoods();

            secondkillId = parser.getGoods().getSecondkillId();
            goodsId = parser.getGoods().getId();
            summaryFragment.showGoods(goods, parser.getVouchers(), secondkillId);

            // Favourite icon: any non-zero collect state shows ysc_bg, and zero shows sc_bg.
            int bitmapId = (goods.getCollectState() != 0) ? R.drawable.ysc_bg : R.drawable.sc_bg;
            ((ImageButton) findViewById(R.id.button2)).setImageResource(bitmapId);

            // When the second kill flag equals "1", the add to cart button is hidden and only the
            // buy button stays.
            isSecondKill = goods.getIsSecondKill();
            ((Button) findViewById(R.id.button3)).setVisibility(goods.getIsSecondKill().equals("1") ? View.GONE : View.VISIBLE);
            // With zero stock, the buy button is disabled, relabelled and greyed before any spec
            // can be chosen.
            if (goods.getStock() == 0) {
                findViewById(R.id.button4).setEnabled(false);
                ((Button) findViewById(R.id.button4)).setText("已抢光");
                findViewById(R.id.button4).setBackgroundColor(getResources().getColor(R.color.gray_8));

            }

            // Asks for the item's group attributes. The GoodsGroupRequest branch below handles the
            // reply.
            sendRequest(new GoodsGroupRequest(currentCity.getId(), goodsId));

        } else if (request instanceof ShopCartSubmitRequest) {
            // The add to cart reply is parsed, then a success toast is shown.
            XmlElementRequest item = new XmlElementRequest();
            item.parse(xml);
            showToast(true, R.string.HINT_ADD_TROLLEY);
        } else if (request instanceof GoodsCollectRequest) {
            XmlElementRequest apiResponse = new XmlElementRequest();
            apiResponse.parse(xml);
            findViewById(R.id.button2).setEnabled(true);
            // Toggles the state locally rather than reading it from the reply: 1 becomes 0 and any
            // other value becomes 1. For example, state 1 becomes 0, which shows the cancel toast
            // and the sc_bg icon.
            goods.setCollectState(goods.getCollectState() != 1 ? 1 : 0);
            showToast(true, goods.getCollectState() == 0 ? R.string.HINT_CANCLE_COLLECT : R.string.HINT_COLLECT_ED);
            int bitmapId = (goods.getCollectState() != 0) ? R.drawable.ysc_bg : R.drawable.sc_bg;
            ((ImageButton) findViewById(R.id.button2)).setImageResource(bitmapId);
        } else if (request instanceof GoodsGroupRequest) {
            GoodsGroupParser parser = new GoodsGroupParser();
            parser.parse(xml);
            // The attributes are appended to the list of the goods that the preceding info or
            // variant reply just replaced.
            goods.getAttributes().addAll(parser.getItems());
            groupId = parser.getGroupId();
            if (!dialogInited) {
                dialogInited = true;
                // One listener handles every dialog action. Each action first sets specChanged and
                // shows the chosen spec g in the summary.
                specDialog = new GoodsSpecDialog(GoodsDetail.this, goods, new GoodsSpecDialog.OnGoodsActionListener() {

                    @Override
                    public void onAction(int id, Goods g) {
                        specChanged = true;
                        summaryFragment.showSelectedSpec(g);
                        switch (id) {
                            case ACTION_ADD_TROLLEY:
                                // When not logged in, this opens Login with request code 21
                                // instead of submitting the cart.
                                if (isLoggedIn()) {
                                    sendRequest(new ShopCartSubmitRequest(g, getCity().getId()));
                                } else {
                                    startActivityForResult(new Intent(GoodsDetail.this, Login.class)
                                            .putExtra(Login.BACK_KEY, true), 21);
                                }
                                break;
                            case ACTION_BUY_NOW:
                                // The list is filled before the login check, so it already holds g
                                // even when Login is opened instead.
                                selectedGoods.clear();
                                selectedGoods.add(g);


                                if (!isLoggedIn()) {
                                    startActivityForResult(new Intent(GoodsDetail.this, Login.class)
                                            .putExtra(Login.BACK_KEY, true), 21);
                                    return;
                                }
                                // The list goes under the Goods class's simple name, with the
                                // second kill flag and id as extras. The detail screen then
                                // closes.
                                startActivity(new Intent(GoodsDetail.this,
                                        OrderConfirm.class)
                                        .putExtra(Goods.class.getSimpleName(), selectedGoods).putExtra("is_secondkil", isSecondKill).putExtra("secondkill_id", secondkillId));

                                finish();
                                break;
                            case ACTION_SPEC_CHANGED:
                                // Fetches the item that matches the chosen attributes within
                                // groupId. Its reply replaces goods and reloads the web page.
                                sendRequest(new GoodsGroupGoodsInfoRequest(getCity().getId(), groupId, g.getAttributes()));
                                break;
                            case ACTION_COUNT_CHANGED:
                                // A count change only updates the quantity shown in the summary.
                                summaryFragment.setQuantity(g.getCount());
                                break;
                            default:
                                break;
                        }
                    }

                });
            } else {
                MyApplication.getInstance().getLogger().log("GoodsDetail -- Dialog.init()");
                // Later group replies hand the refreshed goods to the existing dialog instead of
                // building a new one.
                specDialog.setGoods(goods);
            }
        } else if (request instanceof GoodsGroupGoodsInfoRequest) {
            GoodDetailParser parser = new GoodDetailParser();
            parser.parse(xml);
            // Variant reply: replaces goods and goodsId, requests group attributes for the new id,
            // and reloads the web page, which reads the new static goodsId.
            goods = parser.getGoods();
            goodsId = parser.getGoods().getId();
            sendRequest(new GoodsGroupRequest(currentCity.getId(), goodsId));
            infoFragment.loadGoodsInfo(opType);
        } else if (request instanceof ShareAddRequest) {
            // The share record reply is parsed, and nothing else follows.
            XmlElementRequest apiResponse = new XmlElementRequest();
            apiResponse.parse(xml);
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.button1:
                // Opens the in-app browser on a relative service page, with the base request
                // parameters appended after id=1.
                startActivity(new Intent(GoodsDetail.this, IBrowser.class).putExtra("TITLE", "客服").putExtra("URL",
                        "yh_user_service_1_0.html?id=1&" + getRequestParams()));
                break;
            case R.id.button2:
                if (!isLoggedIn()) {
                    startActivityForResult(new Intent(GoodsDetail.this, Login.class).putExtra(Login.BACK_KEY, true), 21);
                    return;
                }
                sendRequest(new GoodsCollectRequest(getCity().getId(), goods.getId()), -1);
                // Re-enabled in onRequestSuccess when the collect response arrives.
                findViewById(R.id.button2).setEnabled(false);
                break;
            case R.id.button3:
                if (!isLoggedIn()) {
                    startActivityForResult(new Intent(GoodsDetail.this, Login.class).putExtra(Login.BACK_KEY, true), 21);
                    return;
                }
                // The add to cart and buy buttons differ only in the action they set. If the
                // dialog is already on screen it is switched to that action, and it is shown once
                // the first group reply has created it. Before that, the click only records the
                // action.
                dialogAction = ACTION_ADD_TROLLEY;
                if (GoodsSpecDialog.shown)
                    specDialog.setOperation(dialogAction);
                if (specDialog != null)
                    specDialog.show();
                break;
            case R.id.button4:
                if (!isLoggedIn()) {
                    startActivityForResult(new Intent(GoodsDetail.this, Login.class).putExtra(Login.BACK_KEY, true), 21);
                    return;
                }
                dialogAction = ACTION_BUY_NOW;
                if (GoodsSpecDialog.shown)
                    specDialog.setOperation(dialogAction);
                if (specDialog != null)
                    specDialog.show();
                break;
            case R.id.bt_share:
                 ShareDialog mShareDialog = new ShareDialog(this, new ShareDialog.OnShareListener() {
                     @Override
                     public void onShare(int id) {
                         // The share link is built from the shown goods id and the user's city id.
                         // The share title, text and image come from the current goods.
                         String shareUrl = Urls.GOODS_INFO_URL + "goods_id=" + goods.getId()
                                 + "&city_id=" + getUserInfo().getCityId()
                                 + "&county_id=" + getUserInfo().getCityId()
                                 + "&type=1";
                         switch (id) {
                             // ACTION_BUY_NOW here is the share dialog's WeChat timeline choice.
                             // It shares only if the WeChat package is installed and shows a toast
                             // otherwise.
                             case ACTION_BUY_NOW:
                                 // 分享朋友圈
                                 if (!PriceFormatter.isAppInstalled(GoodsDetail.this, "com.tencent.mm")) {
                                     showToast(R.string.share_no_wx_component);
                                     break;
                                 }

                                 new ShareAction(GoodsDetail.this)
                                         .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                         .setCallback(shareListener)
                                         .withTargetUrl(shareUrl)
                                         .withMedia(new UMImage(GoodsDetail.this, goods.getImageUrl()))
                                         .withText(goods.getDescription())
                                         .withTitle(goods.getName())
                                         .share();
                                 break;
                             // ACTION_ADD_TROLLEY here is the share dialog's WeChat chat choice,
                             // with the same install check.
                             case ACTION_ADD_TROLLEY:
                                 // 分享微信
                                 if (!PriceFormatter.isAppInstalled(GoodsDetail.this, "com.tencent.mm")) {
                                     showToast(R.string.share_no_wx_component);
                                     break;
                                 }

                                 new ShareAction(GoodsDetail.this)
                                         .setPlatform(SHARE_MEDIA.WEIXIN)
                                         .setCallback(shareListener)
                                         .withTargetUrl(shareUrl)
                                         .withMedia(new UMImage(GoodsDetail.this, goods.getImageUrl()))
                                         .withText(goods.getDescription())
                                         .withTitle(goods.getName())
                                         .share();
                                 break;
                             // The QQ case and the numeric case below post to QQ and QZONE without
                             // an install check. Results from every platform go to shareListener.
                             case ACTION_SHARE_QQ:
                                 // 分享QQ
                                 new ShareAction(GoodsDetail.this)
                                         .setPlatform(SHARE_MEDIA.QQ)
                                         .setCallback(shareListener)
                                         .withTargetUrl(shareUrl)
                                         .withMedia(new UMImage(GoodsDetail.this, goods.getImageUrl()))
                                         .withText(goods.getDescription())
                                         .withTitle(goods.getName())
                                         .share();
                                 break;
                             case 68:
                                 //分享QQ空间
                                 new ShareAction(GoodsDetail.this)
                                         .setPlatform(SHARE_MEDIA.QZONE)
                                         .setCallback(shareListener)
                                         .withTargetUrl(shareUrl)
                                         .withMedia(new UMImage(GoodsDetail.this, goods.getImageUrl()))
                                         .withText(goods.getDescription())
                                         .withTitle(goods.getName())
                                         .share();
                                 break;
                             default:
                                 break;
                         }
                     }
                 });
                 mShareDialog.show();
                break;
            case R.id.bt_shopcart:
                if (!isLoggedIn()) {
                    startActivityForResult(new Intent(GoodsDetail.this, Login.class).putExtra(Login.BACK_KEY, true), 21);
                    return;
                }
                startActivity(new Intent(this, ShopCart.class));
                break;
            default:
                break;
        }
    }

    /**
     * Checking the radio fires its listener, which moves the pager to page 1. selectTab2 does the
     * same for page 2.
     */
    public void selectTab1() {
        radioTab1.setChecked(true);
    }

    /**
     * Starts a chat only when the user's chat user is not empty. ChatLauncher reports through the
     * handler: what 0 disables button1 and what 1 enables it. Returning false lets the handler's
     * own handleMessage run as well.
     */
    public void startChat() {
        MyApplication.getInstance().getLogger().log("EaseUI.Login");
        if (!getUserInfo().getChatUser().equals("")) {
            ChatLauncher launcher = new ChatLauncher();
            launcher.startChat(getUserInfo(), this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    switch (message.what) {
                        case 0:
                            findViewById(R.id.button1).setEnabled(false);
                            break;
                        case 1:
                            findViewById(R.id.button1).setEnabled(true);
                            break;
                    }
                    return false;
                }
            }));
        }
    }


    /**
     * Switches the spec dialog to ACTION_SHARE_QQ and shows it. It expects specDialog to exist,
     * which holds only after the first group reply.
     */
    public void showQqDialog() {

        dialogAction = ACTION_SHARE_QQ;
        if (GoodsSpecDialog.shown)
            specDialog.setOperation(dialogAction);

        specDialog.show();
    }

    public void selectTab2() {
        radioTab2.setChecked(true);
    }

    /**
     * Each tab listener unchecks the other two tabs, enlarges its own label, shrinks theirs and
     * moves the pager, so one tab stays checked and highlighted.
     */
    public void setupTabListeners() {
        // getDimension returns pixels, and dividing by scaledDensity gives the sp value that
        // setTextSize takes. For example, 48 px at scaledDensity 3 gives 16 sp.
        final float density = getResources().getDisplayMetrics().scaledDensity;
        radioTab0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioTab1.setChecked(false);
                    radioTab2.setChecked(false);

                    MyApplication.getInstance().getLogger().log("size == " + getResources().getDimension(R.dimen.tv_4));
                    radioTab0.setTextSize(getResources().getDimension(R.dimen.tv_4) / density);
                    radioTab1.setTextSize(getResources().getDimension(R.dimen.tv_3) / density);
                    radioTab2.setTextSize(getResources().getDimension(R.dimen.tv_3) / density);
                    viewPager.setCurrentItem(0);
                }
            }

        });
        radioTab1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioTab0.setChecked(false);
                    radioTab2.setChecked(false);


                    radioTab0.setTextSize(getResources().getDimension(R.dimen.tv_3) / density);
                    radioTab1.setTextSize(getResources().getDimension(R.dimen.tv_4) / density);
                    radioTab2.setTextSize(getResources().getDimension(R.dimen.tv_3) / density);

                    viewPager.setCurrentItem(1);


                }
            }

        });
        radioTab2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    radioTab0.setChecked(false);
                    radioTab1.setChecked(false);

                    radioTab0.setTextSize(getResources().getDimension(R.dimen.tv_3) / density);
                    radioTab1.setTextSize(getResources().getDimension(R.dimen.tv_3) / density);
                    radioTab2.setTextSize(getResources().getDimension(R.dimen.tv_4) / density);


                    viewPager.setCurrentItem(2);
                }
            }

        });

        // This runs after the listeners are attached, so the first check also sets the label sizes
        // and the page: op 2 opens page 1 and any other value opens page 0.
        if (opType == 2)
            radioTab1.setChecked(true);
        else
            radioTab0.setChecked(true);
    }

    /**
     * Builds the three pager pages and registers this activity as the click listener for the
     * toolbar and bottom buttons. onClick routes these clicks.
     */
    public void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        radioTab0 = (RadioButton) findViewById(R.id.radio0);
        radioTab1 = (RadioButton) findViewById(R.id.radio1);
        radioTab2 = (RadioButton) findViewById(R.id.radio2);

        summaryFragment = new GoodsInfoFragment();
        // The web page gets opType and secondkillId as read from the intent. Later reply updates
        // to secondkillId do not reach it, while goodsId is read each time the page loads.
        infoFragment = new GoodsWebFragment(opType, secondkillId);
        commentFragment = new GoodsCommentFragment();


        // The list order fixes pager positions: the summary is page 0 and the web page is page 1,
        // matching radio0 and radio1; the comments are page 2, matching radio2.
        fragments.add(summaryFragment);
        fragments.add(infoFragment);
        fragments.add(commentFragment);

        pagerAdapter = new FragmentPageAdapter(fragments, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tabs in step with swipes, as handled in PageChangeListener.
        viewPager.setOnPageChangeListener(new PageChangeListener());
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.bt_share).setOnClickListener(this);
        findViewById(R.id.bt_shopcart).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
        findViewById(R.id.button3).setOnClickListener(this);
        findViewById(R.id.button4).setOnClickListener(this);
    }

    /**
     * Callbacks for every ShareAction in this class. On success, a share record is sent only for
     * users who are logged in.
     */
    public UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast(true, "分享成功");
            if (isLoggedIn()) {
                sendRequest(new ShareAddRequest(getCity().getId(), goods.getId()));
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable throwable) {
            showToast(" 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast(" 分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including Login's request code 21, is passed to the share SDK so that its
        // platform callbacks reach shareListener.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only page selection is handled. It checks the matching radio, whose listener resizes the
     * labels and calls setCurrentItem for the page already shown.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    radioTab0.setChecked(true);
                    break;
                case 1:
                    radioTab1.setChecked(true);
                    break;
                case 2:
                    radioTab2.setChecked(true);
                    break;
            }

        }

    }

}
