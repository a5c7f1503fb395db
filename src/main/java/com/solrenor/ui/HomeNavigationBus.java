package com.solrenor.ui;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Events between the home pages and HomeActivity: a page that went deeper than its first URL, a
 * page that failed to load, and the user's retry.
 */
public class HomeNavigationBus {

    public enum Section { Home, Scoring, Handicap, MyPlus, Calendar, Ranking, Entry, Randa }

    private static final PublishSubject<Pair<Section, String>> navigateDown = PublishSubject.create();
    private static final PublishSubject<Boolean> webFail = PublishSubject.create();
    private static final PublishSubject<Boolean> webRetry = PublishSubject.create();

    public static void publishNavigateDown(Section section, String url) {
        navigateDown.onNext(new Pair<>(section, url));
    }

    public static Observable<Pair<Section, String>> getNavigateDown() {
        return navigateDown;
    }

    public static void publishWebFail() {
        webFail.onNext(false);
    }

    public static Observable<Boolean> getWebFail() {
        return webFail;
    }

    public static void publishWebRetry() {
        webRetry.onNext(true);
    }

    public static Observable<Boolean> getWebRetry() {
        return webRetry;
    }
}
