/*
 * Lets the user rate one purchased goods with stars and a text. It then sends GoodsEvaluateRequest
 * with the goods' order id, the goods id, the whole-star rating and the trimmed text. The goods
 * comes in through the intent extras and fills the image and the name. The submit button checks
 * the input before sending, and a successful reply closes the screen with result code 5.
 */
package com.selnovia.jiupifapt.ui.me.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.XmlElementRequest;
import com.selnovia.jiupifapt.api.order.GoodsEvaluateRequest;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.net.request.ApiRequest;

/**
 * 评价一件已购商品：星级和内容；成功后以结果码 5 返回
 */
public class OrderEvaluate extends Base implements View.OnClickListener {

    /**
     * Replaced in initView by the goods taken from the intent; this new Goods only covers the time
     * before that.
     */
    Goods goods = new Goods();
    RatingBar ratingBar;
    EditText contentEdit;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitle(R.string.order_evalute);
        // OrderComment puts the goods, with its order id set, under the simple class name.
        goods = (Goods) getIntent().getExtras().get(Goods.class.getSimpleName());
        Glide.with(this).load(goods.getImageUrl()).into((ImageView) findViewById(R.id.imageView1));
        ((TextView) findViewById(R.id.textView1)).setText(goods.getName());
        ratingBar = (RatingBar) findViewById(R.id.ratingBar1);
        contentEdit = (EditText) findViewById(R.id.editText1);
        findViewById(R.id.button1).setOnClickListener(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_evaluate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                // A rating below 1 means no star has been picked yet.
                if (ratingBar.getRating() < 1) {
                    showToast("请给商品评分");
                } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
                    showToast("请输入评价内容");
                } else {
                    // The rating is cast to int, so a half step such as 3.5 is sent as 3.
                    sendRequest(new GoodsEvaluateRequest(goods.getOrderId(), goods.getId(), (int) ratingBar.getRating(),
                            contentEdit.getText().toString().trim()), R.string.wait);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
        super.onRequestSuccess(request, response);
        if (request instanceof GoodsEvaluateRequest) {
            // Parsed before the toast and finish, so if parse throws, the screen stays open.
            new XmlElementRequest().parse(response);
            showToast("评价成功");
            setResult(5);
            finish();
        }
    }
}
