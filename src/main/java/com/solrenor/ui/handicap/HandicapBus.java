/*
 * Two static RxJava PublishSubjects carry handicap events between fragments: a list publishes a
 * player click or a player page publishes a calculator request, and HandicapPagerFragment
 * subscribes to both to show the player page or start the calculator. A PublishSubject keeps no
 * past values, so a subscriber gets only events sent after it subscribed.
 */
package com.solrenor.ui.handicap;

import java.io.Serializable;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Player clicks from the handicap lists and calculator requests from the player page.
 */
public class HandicapBus {

    /**
     * Only the player id travels with a click.
     */
    public static class PlayerRequest implements Serializable {
        public final String playerId;

        public PlayerRequest(String playerId) {
            this.playerId = playerId;
        }
    }

    public static class CalculatorRequest implements Serializable {
        public final String id;
        /**
         * Boxed, so the index may be null; the pager puts it unchanged into the "index" extra.
         */
        public final Float index;
        public final String name;
        public final String lastName;
        public final String text;
        public final String club;

        public CalculatorRequest(String id, Float index, String name, String lastName, String text, String club) {
            this.id = id;
            this.index = index;
            this.name = name;
            this.lastName = lastName;
            this.text = text;
            this.club = club;
        }
    }

    /**
     * Static, so every publisher and subscriber in the process shares one stream of each kind; a
     * value sent while nobody is subscribed is lost.
     */
    private static final PublishSubject<PlayerRequest> playerClicks = PublishSubject.create();
    private static final PublishSubject<CalculatorRequest> calculatorRequests = PublishSubject.create();

    public static void publishPlayerClicked(PlayerRequest request) {
        playerClicks.onNext(request);
    }

    public static Observable<PlayerRequest> getPlayerClicks() {
        return playerClicks;
    }

    public static void publishCalculatorRequest(CalculatorRequest request) {
        calculatorRequests.onNext(request);
    }

    public static Observable<CalculatorRequest> getCalculatorRequests() {
        return calculatorRequests;
    }
}
