/*
 * Singleton that binds configured click and exposure events to activities as they come to the
 * foreground. Its constructor starts a one-thread executor that fetches app parameters and
 * downloads the event config, and a(Context) registers the lifecycle callback a_2 and builds c. On
 * each resume, b(Activity) reads the config entry for the activity's canonical class name, turns
 * each binding into an event through c and hands them to b grouped by target activity. When the
 * download finishes, a() posts message h so that a resumed activity that found no bindings is
 * bound again. Pause unbinds the activity and clears that handler.
 */
package com.umeng.vt.vismode.a;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.umeng.commonsdk.debug.UMRTLog;
import com.umeng.commonsdk.statistics.common.MLog;
import com.umeng.vt.constants.AppMetaConstants;
import com.umeng.vt.facade.EventFacade;
import com.umeng.vt.utils.LogUtil;
import com.umeng.vt.vismode.config.ConfigTools;
import com.umeng.vt.vismode.event.c_2;
import com.umeng.vt.vismode.event.d;
import com.umeng.vt.vismode.event.f;
import com.umeng.vt.vismode.exposure.ExposureEventEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class b_2 implements com.umeng.vt.vismode.a.a_2 {
    /**
     * Message code posted by a() and matched in the handler built on resume.
     */
    private static final int h = 256;

    private ExecutorService e = null;

    /**
     * Created when the class loads, so the constructor and its download task run once for the
     * loaded class.
     */
    private static final b_2 f = new b_2();
    private com.umeng.vt.vismode.event.b_2 a;
    private c_2 c;
    private d b;
    /**
     * Pairs of target_activity name and binding JSON for the activity handled last; rebuilt on
     * every a(Activity) call and read by the handler to tell whether any bindings were found.
     */
    private List<Pair<String, JSONObject>> d;
    /**
     * Set only between an activity's resume and its pause, so a() drops the notice while nothing
     * is in the foreground.
     */
    private Handler g = null;

    @Override
    public void a() {
        UMRTLog.i("MobclickRT", "--->>> 下载配置完成，通知加载配置。");
        if (g!=null) {
            Message message = g.obtainMessage();
            message.what = h;
            g.sendMessage(message);
        }
    }


    /**
     * A null context returns the instance without registering callbacks; the constructor's
     * download task uses that form.
     */
    public static b_2 a(Context context) {
        if(context != null) {
            f.b(context);
        }
        return f;
    }

    private b_2() {
        g = null;

        a = new com.umeng.vt.vismode.event.b_2();
        b = new d();
        d = new ArrayList();
        // One worker and a queue of 10; when the queue is full, DiscardOldestPolicy drops the
        // oldest waiting task to make room, so execute returns without waiting.
        e = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(10), new com.umeng.vt.vismode.config.d("bindService"), new ThreadPoolExecutor.DiscardOldestPolicy());
        if(e != null && !e.isShutdown()) {
            e.execute(new Runnable() {
                public void run() {
                    try {
                        ConfigTools.getInstance().getAppParam();
                        ConfigTools.getInstance().download(a((Context)null));
                    } catch (Exception e) {
                        EventFacade.monitor(null, null, null, "EXCEPTION_GET_APP_PARAM_AND_DOWNLOAD", e);
                    }

                }
            });
        }

    }


    /**
     * Runs on every a(Context) call with a non-null context; the package name and context go to
     * the id generator that is given to c.
     */
    private void b(Context context) {
        Application baseApplication = (Application)context.getApplicationContext();
        baseApplication.registerActivityLifecycleCallbacks(new a_2());
        String appName = context.getPackageName();
        com.umeng.vt.vismode.ids.c_2.b_2 idGenerator = new com.umeng.vt.vismode.ids.c_2.b_2(appName, context);
        c = new c_2(context, idGenerator);
    }

    public void a(Activity activity) {
        String activityClsName = activity.getClass().getCanonicalName();
        if(!TextUtils.isEmpty(activityClsName)) {
            // Bindings from the previous activity are dropped first, so d reflects only the
            // current one.
            this.d.clear();
            JSONObject bindingObject = ConfigTools.getInstance().getConfig(activityClsName);
            MLog.i("devlog", "bindingObject is " + bindingObject);
            if(bindingObject != null) {
                if(bindingObject.opt("event_bindings") != null) {
                    JSONArray bindingJSONArray = (JSONArray)bindingObject.opt("event_bindings");
                    MLog.i("devlog", "bindingJSONArray is " + bindingJSONArray);
                    if(bindingJSONArray != null) {
                        for(int i = 0; i < bindingJSONArray.length(); ++i) {
                            JSONObject binding = bindingJSONArray.optJSONObject(i);
                            // Bindings without a target_activity are skipped, so every entry in d
                            // can be grouped by its target.
                            if(binding != null && !TextUtils.isEmpty(binding.optString("target_activity"))) {
                                this.d.add(new Pair(binding.optString("target_activity"), binding));
                            }
                        }
                    } else {
                        LogUtil.i("Binding", "binding json array is null");
                    }
                } else {
                    LogUtil.i("Binding", "binding json object is null");
                }
            } else {
                LogUtil.i("Binding", "binding json is null");
            }

            if(this.d.size() > 0) {
                this.b();
            }

            // When the config yields nothing for this activity, b is asked through a(name) and, if
            // that returns true, a() is called on it.
            if(this.d.size() == 0) {
                if(this.b.a(activityClsName)) {
                    this.b.a();
                }
            }
        }
    }

    private void b() {
        List events = new ArrayList();

        Pair activeActivity;
        int i;
        for(i = 0; i < this.d.size(); ++i) {
            activeActivity = (Pair)this.d.get(i);
            // A binding that c turns into null, or that throws, is left out, and the remaining
            // bindings still go through.
            try {
                JSONObject bindingJSONObject = (JSONObject)activeActivity.second;
                f viewEvent = this.c.a(bindingJSONObject, this.a);
                if(viewEvent != null) {
                    events.add(new Pair(activeActivity.first, viewEvent));
                }
            } catch (Exception e) {
                // skip bindings that cannot be parsed
            }
        }

        // Groups events by target activity. Example: bindings for X, X and Y give {X: [e1, e2], Y:
        // [e3]}.
        Map activityEventMap = new HashMap();

        for(i = 0; i < events.size(); ++i) {
            activeActivity = (Pair)events.get(i);
            List activityRelatedEvents;
            if(activityEventMap.containsKey(activeActivity.first)) {
                activityRelatedEvents = (List)activityEventMap.get(activeActivity.first);
            } else {
                activityRelatedEvents = new ArrayList();
                activityEventMap.put(activeActivity.first, activityRelatedEvents);
            }

            ((List)activityRelatedEvents).add(activeActivity.second);
        }

        // b receives the map only when at least one event was built.
        if(activityEventMap.size() > 0) {
            this.b.a(activityEventMap);
        }

    }



    private void b(Activity activity) {
        try {
            String tmpActivityName = activity.getClass().getCanonicalName();
            // Activities whose canonical name contains Weex or WebView are never bound. A class
            // with no canonical name makes contains throw, and the catch reports it.
            if (tmpActivityName.contains("Weex") || tmpActivityName.contains("WebView")) {
                return;
            }
            // Binding runs only when click or exposure tracking is switched on, that is, when a
            // flag equals 1.
            if (1 == AppMetaConstants.isClick || 1 == AppMetaConstants.isExposure) {
                a(activity);
                b.a(activity);
            }
        } catch (Exception e) {
            EventFacade.monitor(null, null, activity.getClass().getName(), "EXCEPTION_BINDING_VIEW", e);
        }
    }

    private class a_2 implements Application.ActivityLifecycleCallbacks {
        /**
         * The activity currently in the foreground, set on resume and cleared on pause; the
         * handler reads it.
         */
        Activity a;

        public a_2() {
        }

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(final Activity activity) {
            a = activity;
            if (g == null) {
                // Built on the main looper so that the binding retry runs on the UI thread.
                g = new Handler(Looper.getMainLooper()) {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Rebinds only if an activity is still resumed and its earlier attempt
                        // found no bindings, which is the case when the config arrived after the
                        // first resume.
                        if (msg.what == h && a_2.this.a != null && d.size() == 0) {
                            UMRTLog.i("MobclickRT", "--->>>首次启动，补位读取事件配置。");
                            b_2.this.b(a_2.this.a);
                        }
                    }
                };
            }
            // Binding runs on every resume whether or not the config has arrived; the handler
            // covers a config that arrives later.
            b_2.this.b(activity);
        }

        public void onActivityPaused(Activity activity) {
            try {
                b_2.this.b.b(activity);
                // The page-disappear notice runs on the same single worker as the config download,
                // behind any task already queued.
                if(!b_2.this.e.isShutdown()) {
                    b_2.this.e.execute(new Runnable() {
                        public void run() {
                            ExposureEventEngine.getInstance().onPageDisAppear();
                        }
                    });
                }
            } catch (Exception e) {
                EventFacade.monitor(null, null, activity.getClass().getName(), "EXCEPTION_REMOVE_BINDING", e);
            }
            // Clearing g and a makes a() skip posting, and makes an h message that is already
            // queued do nothing until the next resume.
            if (g!=null) {
                g = null;
            }
            if (a != null) {
                a = null;
            }
        }

        public void onActivityStopped(Activity activity) {

        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        public void onActivityDestroyed(Activity activity) {

        }
    }
}
