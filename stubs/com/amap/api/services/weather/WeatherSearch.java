// Stand-in for AMap com.amap.api.services.weather.WeatherSearch: the AMap weather web service cannot be reached here, so a search reports an error code on the main thread.
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int rCode);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int rCode);
    }

    private WeatherSearchQuery query;
    private OnWeatherSearchListener listener;

    public WeatherSearch(Context context) {
    }

    public WeatherSearchQuery getQuery() {
        return query;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        // Both callbacks get a null result with that error code, so a caller must check rCode
        // before reading the result; the AMap class fills in the result when its weather service
        // answers.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (q != null && q.getType() == WeatherSearchQuery.WEATHER_TYPE_FORECAST) {
                listener.onWeatherForecastSearched(null, AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
            } else {
                listener.onWeatherLiveSearched(null, AMapException.CODE_AMAP_SERVICE_UNAVAILABLE);
            }
        });
    }
}
