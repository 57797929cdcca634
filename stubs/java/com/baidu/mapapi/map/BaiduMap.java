// Plain stand-in for the Baidu map renderer. It draws no map: it keeps the camera (MapStatus), the overlays and the
// info window the app adds, reports camera changes to the app, and turns touches on its MapView into the app's
// callbacks (a drag pans, a pinch zooms, a tap near a marker clicks it), projecting points linearly around the
// camera target.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final float TAP_SLOP_DP = 8;
    private static final float MARKER_HIT_DP = 24;
    private static final float MIN_ZOOM = 3;
    private static final float MAX_ZOOM = 21;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;

    private MapStatus gestureStart;
    private float downX;
    private float downY;
    private float startSpan;
    private boolean moved;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /**
     * Stored only: no tiles are drawn, so the map type changes nothing on screen, unlike the SDK.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Any overlay kind other than a marker fails this cast with a ClassCastException, while
        // the SDK also accepts kinds such as polylines, circles and text.
        MarkerOptions markerOptions = (MarkerOptions) options;
        if (markerOptions.position == null) {
            throw new IllegalArgumentException("marker position is null");
        }
        Marker marker = new Marker(this, markerOptions);
        overlays.add(marker);
        return marker;
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    /** Moves the camera at once; the listener of the time hears start, change and finish afterwards. */
    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus newStatus = update.applyTo(status);
        status = newStatus;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(newStatus);
                    listener.onMapStatusChange(newStatus);
                    listener.onMapStatusChangeFinish(newStatus);
                }
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    /** Puts the window's view into the map view (bottom centre), so that its rows take their own taps. */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        ViewParent parent = window.view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(window.view);
        }
        // The window's position and yOffset are ignored: it always sits at the bottom centre of
        // the view, whereas the SDK pins it above its LatLng, shifted by yOffset.
        view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        infoWindow = window;
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * Both location settings are only kept; no location dot is drawn, unlike the SDK.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    void destroy() {
        clear();
        markerClickListener = null;
        statusChangeListener = null;
        touchListener = null;
    }

    /** A touch that reached the map view, not taken by the info window. */
    void onTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        float density = view.getResources().getDisplayMetrics().density;
        // Only drag, pinch and tap are handled; the SDK's double-tap zoom, rotation and tilt
        // gestures do nothing here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestureStart = status;
                downX = event.getX();
                downY = event.getY();
                startSpan = 0;
                moved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                gestureStart = status;
                startSpan = span(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (gestureStart == null) {
                    break;
                }
                if (startSpan > 0 && event.getPointerCount() > 1) {
                    if (uiSettings.zoomGesturesEnabled && span(event) > 0) {
                        double zoom = gestureStart.zoom + Math.log(span(event) / startSpan) / Math.log(2);
                        moveTo(new MapStatus(status.target, (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom))));
                    }
                } else if (startSpan == 0 && uiSettings.scrollGesturesEnabled) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (moved || Math.hypot(dx, dy) > TAP_SLOP_DP * density) {
                        double lngPerPx = lngPerPx(gestureStart, density);
                        double latPerPx = lngPerPx * Math.cos(Math.toRadians(gestureStart.target.latitude));
                        double latitude = Math.max(-85, Math.min(85, gestureStart.target.latitude + dy * latPerPx));
                        moveTo(new MapStatus(new LatLng(latitude, gestureStart.target.longitude - dx * lngPerPx),
                                gestureStart.zoom));
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moved) {
                    if (statusChangeListener != null) {
                        statusChangeListener.onMapStatusChangeFinish(status);
                    }
                } else if (gestureStart != null && startSpan == 0 && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    Marker marker = markerAt(event.getX(), event.getY(), density);
                    if (marker != null && markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
                gestureStart = null;
                break;
            default:
                break;
        }
    }

    private void moveTo(MapStatus newStatus) {
        if (!moved) {
            moved = true;
            if (statusChangeListener != null) {
                statusChangeListener.onMapStatusChangeStart(status);
            }
        }
        status = newStatus;
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(status);
        }
    }

    /** The nearest marker within reach of a tap, the topmost (latest) one on a tie. */
    private Marker markerAt(float x, float y, float density) {
        double lngPerPx = lngPerPx(status, density);
        double latPerPx = lngPerPx * Math.cos(Math.toRadians(status.target.latitude));
        Marker nearest = null;
        double best = MARKER_HIT_DP * density;
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker marker = (Marker) overlays.get(i);
            double px = view.getWidth() / 2.0 + (marker.getPosition().longitude - status.target.longitude) / lngPerPx;
            double py = view.getHeight() / 2.0 - (marker.getPosition().latitude - status.target.latitude) / latPerPx;
            double distance = Math.hypot(px - x, py - y);
            if (distance < best) {
                best = distance;
                nearest = marker;
            }
        }
        return nearest;
    }

    /** Degrees of longitude per pixel: 256 dp span the world at zoom 0, twice as many at each level up. */
    private static double lngPerPx(MapStatus status, float density) {
        return 360.0 / (256 * Math.pow(2, status.zoom)) / density;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
