/*
 * Runs a camera QR scanner screen whose decoded text, whether from the camera or from a picture
 * chosen in the album, opens either a goods detail screen or a search screen. Camera results
 * arrive through the QRCodeView delegate callbacks, while album pictures come back through
 * onActivityResult and are decoded on a background AsyncTask. Both paths meet in handleScanResult,
 * which sends a URL with a non-empty goods_id on to a GoodsInfoRequest. The success callback for
 * that request parses the goods and starts GoodsDetail; any other text goes to FilterSearch as
 * SEARCHKEY. The camera is started in onStart, stopped in onStop and released in onDestroy.
 */
package com.selnovia.jiupifapt.ui.qrcode;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.api.goods.GoodsInfoRequest;
import com.selnovia.jiupifapt.parser.goods.VoucherGoodsParser;
import com.selnovia.jiupifapt.bean.Goods;
import com.selnovia.jiupifapt.ui.Base;
import com.selnovia.jiupifapt.ui.home.FilterSearch;
import com.selnovia.jiupifapt.ui.home.GoodsDetail.GoodsDetail;
import com.selnovia.jiupifapt.utils.PriceFormatter;
import com.selnovia.jiupifapt.utils.UrlUtils;

import java.io.File;

import org.cj.util.ImageUtils;
import org.cj.net.request.ApiRequest;

public class CaptureActivity extends Base implements View.OnClickListener, QRCodeView.Delegate {

    private static final int REQUEST_CODE = 666;

    QRCodeView qrCodeView;

    /**
     * Tracks whether the flashlight is on. onClick flips it after switching the light, so the next
     * tap does the opposite; because it starts false, the first tap opens the light.
     */
    boolean flashOn = false;
    /**
     * Stays 1 when the launching intent has no "op" extra, and is passed on unchanged to
     * GoodsDetail.
     */
    int op = 1;
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_capture1);
        qrCodeView = (QRCodeView) findViewById(R.id.zxingview);
        qrCodeView.setDelegate(this);
        // Spotting is started here and again in onStart, which also reopens the camera when the
        // screen comes back from the background or the album.
        qrCodeView.startSpot();
        // Read only when the extra is present, so an intent without it keeps op at 1.
        if (getIntent().hasExtra("op"))
            op = getIntent().getExtras().getInt("op");
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.capture_picture_btn).setOnClickListener(this);
        findViewById(R.id.capture_light_btn).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        qrCodeView.startCamera();
        qrCodeView.showScanRect();
        qrCodeView.startSpot();
    }

    @Override
    protected void onStop() {
        // The camera is released while the screen is hidden, including while the album is open,
        // and onStart brings it back.
        qrCodeView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        qrCodeView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // The result is handled before the 200 ms vibration. Scanning starts again only when a goods
        // lookup fails; otherwise this screen moves on.
        handleScanResult(result);
        vibrate();
    }


    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }


    @Override
    public void onScanQRCodeOpenCameraError() {
        showToast("打开相机失败");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.capture_picture_btn:
                // request code 1 is handled in onActivityResult
                ImageUtils.openAlbum(this, 1);
                break;
            case R.id.capture_light_btn:
                // The button's selected state follows the light, so its drawable can show on or
                // off.
                if (flashOn) {
                    findViewById(R.id.capture_light_btn).setSelected(false);
                    qrCodeView.closeFlashlight();
                } else {
                    findViewById(R.id.capture_light_btn).setSelected(true);
                    qrCodeView.openFlashlight();
                }
                flashOn = !flashOn;
                break;
            default:
                break;
        }
    }


    /**
     * Example: a URL whose goods_id parameter is 42 leads to a goods request for 42, while plain
     * text such as a bare number goes to FilterSearch as the search key.
     */
    public void handleScanResult(String result) {
        MyApplication.getInstance().getLogger().debug("result == " + result);
        // Empty text, or text that UrlUtils.isValidUrl rejects, is treated as a search term;
        // finish() takes the scanner off the back stack.
        if (PriceFormatter.isEmpty(result) || !UrlUtils.isValidUrl(result)) {
            startActivity(new Intent(this, FilterSearch.class).putExtra("SEARCHKEY", result));
            finish();
            return;
        }
        String goodsId = UrlUtils.getGoodsIdFromUrl(result, "goods_id");
        // A URL with an empty goods_id falls back to the same search path as non-URL text.
        if (!goodsId.equals("")) {
            requestGoodsDetail(goodsId);
        } else {
            startActivity(new Intent(this, FilterSearch.class).putExtra("SEARCHKEY", result));
            finish();
        }
    }

    public void requestGoodsDetail(String goodsId) {
        // The request is scoped by the current city's id, and its outcome comes back through
        // onRequestSuccess or onRequestFailed.
        sendRequest(new GoodsInfoRequest(getCity().getId(), goodsId, "", ""));
    }

    @Override
    public void onRequestSuccess(ApiRequest request, final String content) throws Exception {
        super.onRequestSuccess(request,content);
        // Only goods lookups are acted on here: the parsed Goods and op go to GoodsDetail, and the
        // scanner closes.
        if (request instanceof GoodsInfoRequest){
            final VoucherGoodsParser parser = new VoucherGoodsParser();
            parser.parse(content);
            Goods dataBean = parser.getGoods();
            startActivity(new Intent(this, GoodsDetail.class).putExtra(Goods.class.getName(), dataBean).putExtra("op",op));
            finish();
        }

    }

    @Override
    public void onRequestFailed(ApiRequest request, Throwable error) {
        super.onRequestFailed(request, error);
        // Restarting spotting lets the user scan again after a lookup fails.
        qrCodeView.startSpot();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String picturePath;
        // Request code 1 is the album pick started from onClick. A null result Intent (for
        // example, backing out of the album) or a null image path ends handling without any
        // message, and unknown request codes return at once.
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }
                picturePath = ImageUtils.getImagePath(this, data.getData(), 1200, 1200);
                if (picturePath == null) {
                    return;
                }
                break;
            case 2:
                if ("" == null || !(new File("").exists())) {
                    return;
                }
                picturePath = ImageUtils.saveBitmap(ImageUtils.decodeBitmap("", 1200), false, "", 1200, 1200);
                MyApplication.getInstance().getLogger().info(picturePath);
                if (picturePath == null) {
                    return;
                }
                break;
            default:
                return;
        }



        // 本地图片解析
        final String decodePath = picturePath;
        // The scan frame is shown again before decoding. The decode runs off the main thread, and
        // onPostExecute brings the result back to the main thread, where handleScanResult may
        // start activities.
        qrCodeView.showScanRect();
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return QRCodeDecoder.syncDecodeQRCode(decodePath);
            }

            @Override
            protected void onPostExecute(String result) {
                // A picture with no decodable QR code only shows a toast, and the screen stays
                // open for another try.
                if (TextUtils.isEmpty(result)) {
                    showToast("未发现二维码");
                } else {
                    handleScanResult(result);
                }
            }
        }.execute();
    }

}
