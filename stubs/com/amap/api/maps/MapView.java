// Stand-in for the AMap SDK (com.amap.api.maps.MapView): the map view. No tiles are fetched; it draws a plain map with a
// grid, the markers, the open info window and the user's location, pans when dragged and hands a tap, as a LatLng, to
// the AMap's OnMapClickListener. OnMapLoadedListener hears once that the view has been laid out.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private static final double TILE = 256;

    private final AMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();
    private View infoWindow;
    private boolean loaded = false;
    private float downX, downY;
    private LatLng downTarget;
    private boolean dragging = false;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setClickable(true);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * In this stub, onCreate, onResume and onPause do nothing. AMap's MapView needs onCreate to
     * build the map, and onResume and onPause to start and stop it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.destroy();
        setInfoWindow(null);
        icons.clear();
    }

    void setInfoWindow(View window) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        infoWindow = window;
        if (window != null) {
            if (window.getParent() instanceof ViewGroup) {
                ((ViewGroup) window.getParent()).removeView(window);
            }
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private double scale() {
        return TILE * Math.pow(2, map.zoom);
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * scale();
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale();
    }

    /**
     * The screen point of a map point.
     */
    PointF toScreen(LatLng point) {
        float x = (float) (worldX(point.longitude) - worldX(map.cameraTarget.longitude) + getWidth() / 2.0);
        float y = (float) (worldY(point.latitude) - worldY(map.cameraTarget.latitude) + getHeight() / 2.0);
        return new PointF(x, y);
    }

    /**
     * The map point under a screen point.
     */
    LatLng fromScreen(float x, float y) {
        double wx = worldX(map.cameraTarget.longitude) + x - getWidth() / 2.0;
        double wy = worldY(map.cameraTarget.latitude) + y - getHeight() / 2.0;
        double longitude = wx / scale() * 360 - 180;
        double n = Math.PI - 2 * Math.PI * wy / scale();
        double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(latitude, longitude);
    }

    private Bitmap icon(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Bitmap bitmap = icons.get(descriptor.getResId());
        if (bitmap == null) {
            try {
                bitmap = BitmapFactory.decodeResource(getResources(), descriptor.getResId());
            } catch (Exception e) {
                bitmap = null;
            }
            if (bitmap != null) {
                icons.put(descriptor.getResId(), bitmap);
            }
        }
        return bitmap;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (infoWindow != null && map.infoWindowMarker != null) {
            PointF p = toScreen(map.infoWindowMarker.getPosition());
            Bitmap bitmap = icon(map.infoWindowMarker.getIcon());
            int iconHeight = bitmap == null ? (int) (12 * getResources().getDisplayMetrics().density) : bitmap.getHeight();
            int w = infoWindow.getMeasuredWidth();
            int h = infoWindow.getMeasuredHeight();
            int l = (int) p.x - w / 2;
            int t = (int) p.y - iconHeight - h;
            infoWindow.layout(l, t, l + w, t + h);
        }
        if (!loaded && getWidth() > 0 && getHeight() > 0) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (map.mapLoadedListener != null) {
                        map.mapLoadedListener.onMapLoaded();
                    }
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(0xFFF2EFE9);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(0xFFDDD8CE);
        float cell = 64 * density;
        float ox = (float) (-(worldX(map.cameraTarget.longitude) - getWidth() / 2.0) % cell);
        float oy = (float) (-(worldY(map.cameraTarget.latitude) - getHeight() / 2.0) % cell);
        for (float x = ox - cell; x < getWidth(); x += cell) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = oy - cell; y < getHeight(); y += cell) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }

        Location location = map.myLocation;
        if (location != null) {
            PointF p = toScreen(new LatLng(location.getLatitude(), location.getLongitude()));
            double metersPerPixel = 40075016.686 * Math.cos(Math.toRadians(location.getLatitude())) / scale();
            float radius = (float) (location.getAccuracy() / metersPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(map.myLocationStyle.getRadiusFillColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(map.myLocationStyle.getStrokeColor());
            canvas.drawCircle(p.x, p.y, radius, paint);
            Bitmap bitmap = icon(map.myLocationStyle.getMyLocationIcon());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFF3A8EE6);
                canvas.drawCircle(p.x, p.y, 6 * density, paint);
            }
        }

        for (Marker marker : map.markers) {
            if (marker.getPosition() == null) {
                continue;
            }
            PointF p = toScreen(marker.getPosition());
            Bitmap bitmap = icon(marker.getIcon());
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight(), null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(p.x, p.y - 6 * density, 6 * density, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTarget = map.cameraTarget;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (downTarget == null) {
                    return true;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging) {
                    map.cameraTarget = downTarget;
                    map.cameraTarget = fromScreen(getWidth() / 2f - dx, getHeight() / 2f - dy);
                    requestLayout();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    if (map.mapClickListener != null) {
                        map.mapClickListener.onMapClick(fromScreen(event.getX(), event.getY()));
                    }
                }
                downTarget = null;
                return true;
            case MotionEvent.ACTION_CANCEL:
                downTarget = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
