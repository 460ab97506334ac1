/*
 * Bundles a fixed set of one-shot events for loading, page, navigation, permission, toast and
 * retry signals. Each event is created lazily on its first getter call and kept afterwards. Void
 * events are fired with call(), while the Map events carry a String-keyed map as their value. Each
 * value reaches only one observer, once, as SingleLiveEvent arranges.
 */
package com.renberio.baselib.mvvm.viewmodel;

import com.renberio.baselib.mvvm.event.SingleLiveEvent;

import java.util.Map;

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
    private SingleLiveEvent<Void> showContent;
    private SingleLiveEvent<Void> showLoadingPage;
    private SingleLiveEvent<Void> retry;
    private SingleLiveEvent<Map<String,Object>> startActivityWithAnimationEvent;

    /**
     * Assigning the result back to the field means the first call creates the event and every
     * later call returns that same instance, so senders and observers share one object.
     */
    public SingleLiveEvent<Void> getShowLoading(){
        return showLoading = ensureEvent(showLoading);
    }

    public SingleLiveEvent<Void> getHideLoading() {
        return hideLoading = ensureEvent(hideLoading);
    }

    public SingleLiveEvent<Void> getFinishPage(){
        return finishPage = ensureEvent(finishPage);
    }

    public SingleLiveEvent<Void> getBackPressed(){
        return backPressed = ensureEvent(backPressed);
    }

    public SingleLiveEvent<Void> getRefreshFinished(){
        return refreshFinished = ensureEvent(refreshFinished);
    }

    public SingleLiveEvent<Map<String,Object>> getStartActivityEvent(){
        return startActivityEvent = ensureEvent(startActivityEvent);
    }

    public SingleLiveEvent<Map<String,Object>> getStartActivityForResultEvent(){
        return startActivityForResultEvent = ensureEvent(startActivityForResultEvent);
    }

    public SingleLiveEvent<Void> getRequestPermission(){
        return requestPermission = ensureEvent(requestPermission);
    }

    public SingleLiveEvent<Void> getToastEvent(){
        return toastEvent = ensureEvent(toastEvent);
    }

    public SingleLiveEvent<Void> getShowContent(){
        return showContent = ensureEvent(showContent);
    }

    public SingleLiveEvent<Void> getShowLoadingPage(){
        return showLoadingPage = ensureEvent(showLoadingPage);
    }

    public SingleLiveEvent<Void> getRetry(){
        return retry = ensureEvent(retry);
    }

    public SingleLiveEvent<Map<String,Object>> getStartActivityWithAnimationEvent(){
        return startActivityWithAnimationEvent = ensureEvent(startActivityWithAnimationEvent);
    }

    /**
     * Returns the given event unchanged, or a new one when it is null. It stores nothing itself,
     * which is why every getter writes the result back to its own field.
     */
    private SingleLiveEvent ensureEvent(SingleLiveEvent event){
        return event == null ? new SingleLiveEvent() : event;
    }
}
