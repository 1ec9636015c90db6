/*
 * Plays a web page's fullscreen video by moving the platform's video view into videoLayout and
 * hiding nonVideoLayout, then reversing both steps when the page leaves fullscreen. The view and
 * callback handed to onShowCustomView are kept until onHideCustomView, which does nothing unless a
 * show came first. fullscreenListener, when set, hears each switch.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import com.we.news.widgets.VideoEnabledWebView;

/**
 * Chrome client that plays a page's fullscreen video: the video view goes into videoLayout while
 * nonVideoLayout is hidden, and fullscreenListener hears each switch.
 */
public class FullscreenChromeClient extends WebChromeClient {

    public interface FullscreenListener {
        void onToggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoCallback;

    public FullscreenListener fullscreenListener;
    public boolean videoFullscreen;

    public FullscreenChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        videoFullscreen = true;
        videoView = view;
        videoCallback = callback;
        nonVideoLayout.setVisibility(View.INVISIBLE);
        // The video view fills videoLayout completely.
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onToggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        // A hide without a preceding show, or a second hide, returns here, so onCustomViewHidden
        // is never called twice for one video.
        if (!videoFullscreen) {
            return;
        }
        videoFullscreen = false;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoCallback != null) {
            // Tells the WebView that its custom view is gone, so it can return to normal page
            // display.
            videoCallback.onCustomViewHidden();
        }
        // Both references are dropped so a later show starts fresh.
        videoView = null;
        videoCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onToggledFullscreen(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Without a loading view, the WebChromeClient default is used.
        if (loadingView == null) {
            return super.getVideoLoadingProgressView();
        }
        // Made visible each time the WebView asks for it.
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }
}
