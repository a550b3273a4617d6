// Stands in for the author's org.cj base library (not served by any registry): the base activity.
package org.cj;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import org.cj.error.ResultException;
import org.cj.error.ServerException;
import org.cj.exception.ReloginException;
import org.cj.log.Logger;
import org.cj.net.request.ApiRequest;
import org.cj.net.xml.BaseParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base activity: runs initView from onCreate, posts XML requests off the main thread and
 * reports their replies on it, handles "log in again", toasts and a progress dialog.
 */
public class BaseAppCompatFragmentActivity extends AppCompatActivity {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(savedInstanceState);
    }

    /**
     * Sets up the screen; called once from onCreate.
     */
    public void initView(Bundle savedInstanceState) {
    }

    /**
     * Callback of one request, given to sendRequest instead of onRequestSuccess/onRequestFailed.
     */
    public class RequestCallback {
        public void onSuccess(String response) throws Exception {
        }

        public void onFailure(Throwable error) {
        }
    }

    public void sendRequest(ApiRequest request) {
        sendRequest(request, null, -1);
    }

    /**
     * @param msgResId -1 or 0: silent; otherwise a progress dialog shows this string
     */
    public void sendRequest(ApiRequest request, int msgResId) {
        sendRequest(request, null, msgResId);
    }

    public void sendRequest(ApiRequest request, RequestCallback callback) {
        sendRequest(request, callback, -1);
    }

    public void sendRequest(final ApiRequest request, final RequestCallback callback, int msgResId) {
        final boolean loading = msgResId != -1 && msgResId != 0;
        if (loading)
            showLoadingMessage(msgResId);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String reply = null;
                Throwable error = null;
                try {
                    reply = post(request);
                    new BaseParser().parse(reply);
                } catch (Throwable e) {
                    error = e;
                }
                final String response = reply;
                final Throwable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading)
                            dismissLoading();
                        if (isDestroyed())
                            return;
                        if (failure == null)
                            deliverSuccess(request, callback, response);
                        else
                            deliverFailure(request, callback, failure);
                    }
                });
            }
        });
    }

    private void deliverSuccess(ApiRequest request, RequestCallback callback, String response) {
        try {
            if (callback != null)
                callback.onSuccess(response);
            else
                onRequestSuccess(request, response);
        } catch (Exception e) {
            Logger.getInstance().error(e);
            deliverFailure(request, callback, e);
        }
    }

    private void deliverFailure(ApiRequest request, RequestCallback callback, Throwable error) {
        if (error instanceof ReloginException && isReloginHandled()) {
            onRelogin(error);
        } else if (callback != null) {
            callback.onFailure(error);
        } else {
            onRequestFailed(request, error);
        }
    }

    /**
     * Posts request.buildXml() to request.getUrl(); with image bytes it is a multipart post of
     * the parts "xml" and "image". Returns the reply text.
     */
    private static String post(ApiRequest request) throws IOException, ServerException {
        String xml = request.buildXml();
        byte[] image = request.getImageBytes();
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            byte[] body;
            if (image == null) {
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                body = xml.getBytes("UTF-8");
            } else {
                String boundary = "----cj" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"xml\"\r\n"
                        + "Content-Type: text/xml; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                bos.write(xml.getBytes("UTF-8"));
                bos.write(("\r\n--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"image\"; filename=\"image.jpg\"\r\n"
                        + "Content-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
                bos.write(image);
                bos.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
                body = bos.toByteArray();
            }
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
                throw new ServerException("服务器错误(" + code + ")");
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1)
                    bos.write(buf, 0, n);
                return bos.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reply of a request sent without its own callback; the envelope was already checked.
     */
    public void onRequestSuccess(ApiRequest request, String response) throws Exception {
    }

    /**
     * Failure of a request sent without its own callback; shows the message.
     */
    public void onRequestFailed(ApiRequest request, Throwable error) {
        Logger.getInstance().error(error);
        if (error instanceof ResultException || error instanceof ServerException)
            showToast(false, error.getMessage());
        else if (error instanceof IOException)
            showToast(false, "网络连接失败，请检查网络");
        else
            showToast(false, "数据错误，请稍后重试");
    }

    /**
     * true: replies asking to log in again go to onRelogin.
     */
    public boolean isReloginHandled() {
        return false;
    }

    public void onRelogin(Throwable e) {
        showToast(false, e.getMessage());
    }

    public void showToast(String msg) {
        if (msg != null && msg.length() > 0)
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * @param ok true for a success message, false for an error
     */
    public void showToast(boolean ok, String msg) {
        if (msg != null && msg.length() > 0)
            Toast.makeText(this, msg, ok ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public void showToast(boolean ok, int resId) {
        showToast(ok, getString(resId));
    }

    public void showLoadingMessage(int resId) {
        showLoadingMessage(getString(resId));
    }

    public void showLoadingMessage(String msg) {
        if (isFinishing())
            return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(msg);
        if (!loadingDialog.isShowing())
            loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null)
            view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onDestroy() {
        dismissLoading();
        super.onDestroy();
    }
}
