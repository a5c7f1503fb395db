package com.solrenor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.solrenor.R;

import io.reactivex.disposables.Disposable;

/**
 * A home page that shows a web page. It tells HomeNavigationBus when the user goes deeper than
 * the first page and when a page fails, and reloads when the user retries.
 */
public class WebFragment extends Fragment implements INavigableHomeFragment {

    private static final String ARG_URL = "url";
    private static final String ARG_TITLE = "title";
    private static final String ARG_SECTION = "section";

    private WebView webView;
    /** A URL asked for before the view existed; it is loaded instead of the start URL. */
    private String pendingUrl;
    /** The page the history starts from; any other page that starts means the user went deeper. */
    private String firstUrl;
    private boolean clearHistoryWhenLoaded;
    private Disposable retrySubscription;

    public WebFragment() {
    }

    public static WebFragment newInstance(String url, String title, HomeNavigationBus.Section section) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_TITLE, title);
        args.putSerializable(ARG_SECTION, section);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page shown first. Subclasses made without arguments override it.
     */
    protected String getStartUrl() {
        return getArguments() != null ? getArguments().getString(ARG_URL) : null;
    }

    private HomeNavigationBus.Section getSection() {
        return getArguments() != null ? (HomeNavigationBus.Section) getArguments().getSerializable(ARG_SECTION) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        webView = view.findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                HomeNavigationBus.Section section = getSection();
                if (section != null && url != null && !url.equals(firstUrl)) {
                    HomeNavigationBus.publishNavigateDown(section, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (clearHistoryWhenLoaded) {
                    clearHistoryWhenLoaded = false;
                    view.clearHistory();
                }
            }

            /**
             * Called for main-frame errors only; the newer overload routes those here.
             */
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                HomeNavigationBus.publishWebFail();
            }
        });
        retrySubscription = HomeNavigationBus.getWebRetry().subscribe(retry -> webView.reload());

        firstUrl = pendingUrl != null ? pendingUrl : getStartUrl();
        pendingUrl = null;
        if (firstUrl != null) {
            webView.loadUrl(firstUrl);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        retrySubscription.dispose();
        webView = null;
    }

    /**
     * Loads the URL on top of the history, so back returns to the page before.
     */
    public void loadWeb(String url) {
        if (webView == null) {
            pendingUrl = url;
        } else {
            webView.loadUrl(url);
        }
    }

    /**
     * Loads the URL as a new first page: the history is cleared once it has loaded.
     */
    public void clearHistoryAndLoad(String url) {
        if (webView == null) {
            pendingUrl = url;
        } else {
            firstUrl = url;
            clearHistoryWhenLoaded = true;
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean handleBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Opens the URL full screen, outside the app's pages.
     */
    public static void openFullScreenURL(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
