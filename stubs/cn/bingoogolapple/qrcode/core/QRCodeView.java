// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView with its zxing view): the scanner view. The camera is a
// device: startCamera checks that the device has a camera and the app may use it (else the delegate hears
// onScanQRCodeOpenCameraError), no frames are read, so a scanned text is fed in by calling the delegate's
// onScanQRCodeSuccess. The view draws the preview area with the scan box.
package cn.bingoogolapple.qrcode.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class QRCodeView extends FrameLayout {

    private Delegate delegate;
    private boolean cameraOn = false;
    private boolean cameraFailed = false;
    private boolean scanRectShown = false;
    private boolean spotting = false;
    private boolean flashlightOn = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect box = new Rect();

    public QRCodeView(Context context) {
        this(context, null);
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens the camera preview; a device without a usable camera is reported to the delegate once until stopCamera.
     */
    public void startCamera() {
        if (cameraOn || cameraFailed) {
            return;
        }
        PackageManager pm = getContext().getPackageManager();
        boolean hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
                || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        boolean allowed = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
        if (hasCamera && allowed) {
            cameraOn = true;
        } else {
            cameraFailed = true;
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
        invalidate();
    }

    public void showScanRect() {
        scanRectShown = true;
        invalidate();
    }

    /**
     * Starts the camera if needed, shows the scan box and starts looking for a code.
     */
    public void startSpot() {
        startCamera();
        showScanRect();
        spotting = cameraOn;
    }

    /**
     * Stops looking, hides the scan box, turns the light off and closes the camera.
     */
    public void stopCamera() {
        spotting = false;
        scanRectShown = false;
        closeFlashlight();
        cameraOn = false;
        cameraFailed = false;
        invalidate();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
    }

    /**
     * Only a flag is set and no torch is lit, whereas the library's view switches on the camera's
     * flash.
     */
    public void openFlashlight() {
        if (cameraOn) {
            flashlightOn = true;
        }
    }

    public void closeFlashlight() {
        flashlightOn = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.BLACK);
        if (!scanRectShown) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int side = Math.min((int) (200 * density), Math.min(w, h) * 3 / 4);
        box.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        canvas.drawRect(0, 0, w, box.top, paint);
        canvas.drawRect(0, box.bottom, w, h, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, w, box.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        float corner = 20 * density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.GREEN);
        canvas.drawLine(box.left, box.top, box.left + corner, box.top, paint);
        canvas.drawLine(box.left, box.top, box.left, box.top + corner, paint);
        canvas.drawLine(box.right, box.top, box.right - corner, box.top, paint);
        canvas.drawLine(box.right, box.top, box.right, box.top + corner, paint);
        canvas.drawLine(box.left, box.bottom, box.left + corner, box.bottom, paint);
        canvas.drawLine(box.left, box.bottom, box.left, box.bottom - corner, paint);
        canvas.drawLine(box.right, box.bottom, box.right - corner, box.bottom, paint);
        canvas.drawLine(box.right, box.bottom, box.right, box.bottom - corner, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("将二维码/条码放入框内，即可自动扫描", w / 2f, box.bottom + 30 * density, paint);
    }

    public interface Delegate {

        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }
}
