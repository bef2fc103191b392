/*
 * A process-wide singleton lets screens register Subscribers and post events. post hands delivery
 * to the main looper, so subscribers run on the UI thread after the posting call has returned.
 * Every subscriber receives every event object and must filter by its class itself.
 */
package com.albeza.albeza_shop.activity._tab.listener;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * In-process event bus: every registered subscriber gets each posted event on the main thread.
 */
public class AppBus {
    public interface Subscriber {
        void onEvent(Object event);
    }

    private static final AppBus INSTANCE = new AppBus();

    /**
     * Copy-on-write set: a subscriber may unregister during delivery without a
     * ConcurrentModificationException, and registering the same subscriber twice stores it once.
     */
    private final Set<Subscriber> subscribers = new CopyOnWriteArraySet<>();

    public static AppBus getInstance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        subscribers.add(subscriber);
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        // The set is read when the Runnable runs, not when post is called, so a subscriber
        // registered in between still receives the event.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Subscriber subscriber : subscribers) {
                    subscriber.onEvent(event);
                }
            }
        });
    }
}
