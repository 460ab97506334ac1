// Stand-in for AMap com.amap.api.services.weather.LocalWeatherLiveResult.
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final WeatherSearchQuery weatherLiveQuery;
    private final LocalWeatherLive liveResult;

    public LocalWeatherLiveResult(WeatherSearchQuery weatherLiveQuery, LocalWeatherLive liveResult) {
        this.weatherLiveQuery = weatherLiveQuery;
        this.liveResult = liveResult;
    }

    public WeatherSearchQuery getWeatherLiveQuery() {
        return weatherLiveQuery;
    }

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
