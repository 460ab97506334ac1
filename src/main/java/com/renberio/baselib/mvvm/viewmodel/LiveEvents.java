package com.renberio.baselib.mvvm.viewmodel;

import com.renberio.baselib.mvvm.event.SingleLiveEvent;

import java.util.Map;

/**
 * Each accessor creates its event on first call and returns the same instance on later calls, so
 * the caller that raises an event and the one that observes it share one object.
 */
public class LiveEvents extends SingleLiveEvent {

    private SingleLiveEvent<Void> showLoading;
    private SingleLiveEvent<Void> hideLoading;
    private SingleLiveEvent<Void> finishPage;
    private SingleLiveEvent<Void> backPressed;
    private SingleLiveEvent<Void> refreshFinished;
    private SingleLiveEvent<Map<String,Object>> startActivityEvent;
    private SingleLiveEvent<Map<String,Object>> startActivityForResultEvent;
    private SingleLiveEvent<Void> requestPermission;
    private SingleLiveEvent<Void> toastEvent;

    public SingleLiveEvent<Void> showLoading(){
        return showLoading = ensureEvent(showLoading);
    }

    public SingleLiveEvent<Void> hideLoading() {
        return hideLoading = ensureEvent(hideLoading);
    }

    public SingleLiveEvent<Void> finishPage(){
        return finishPage = ensureEvent(finishPage);
    }

    public SingleLiveEvent<Void> backPressed(){
        return backPressed = ensureEvent(backPressed);
    }

    public SingleLiveEvent<Void> refreshFinished(){
        return refreshFinished = ensureEvent(refreshFinished);
    }

    public SingleLiveEvent<Map<String,Object>> startActivityEvent(){
        return startActivityEvent = ensureEvent(startActivityEvent);
    }

    public SingleLiveEvent<Map<String,Object>> startActivityForResultEvent(){
        return startActivityForResultEvent = ensureEvent(startActivityForResultEvent);
    }

    public SingleLiveEvent<Void> requestPermission(){
        return requestPermission = ensureEvent(requestPermission);
    }

    public SingleLiveEvent<Void> toastEvent(){
        return toastEvent = ensureEvent(toastEvent);
    }

    /**
     * Only a null field gets a new event; an existing one is returned unchanged. The result must
     * be assigned back, as every accessor does, or a new event is made on each call.
     */
    private SingleLiveEvent ensureEvent(SingleLiveEvent event){
        return event == null ? new SingleLiveEvent() : event;
    }
}
