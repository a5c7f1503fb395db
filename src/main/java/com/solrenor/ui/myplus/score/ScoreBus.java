package com.solrenor.ui.myplus.score;

import android.os.Bundle;

import androidx.core.util.Pair;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Steps of the score pages: 3 open the clubs, 4 the tees, 5 the holes of the current tee, 6 a tee
 * that is not ready. The Bundle, when there is one, carries the choice made.
 */
public class ScoreBus {

    private static final PublishSubject<Pair<Integer, Bundle>> events = PublishSubject.create();

    public static void publish(Integer event) {
        publish(event, null);
    }

    public static void publish(Integer event, Bundle bundle) {
        events.onNext(new Pair<>(event, bundle));
    }

    public static Observable<Pair<Integer, Bundle>> getEvents() {
        return events;
    }
}
