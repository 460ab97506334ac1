// Stand-in for AMap com.amap.api.services.weather.LocalWeatherForecastResult (forecasts are never queried by the app).
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final WeatherSearchQuery weatherForecastQuery;

    public LocalWeatherForecastResult(WeatherSearchQuery weatherForecastQuery) {
        this.weatherForecastQuery = weatherForecastQuery;
    }

    public WeatherSearchQuery getWeatherForecastQuery() {
        return weatherForecastQuery;
    }
}
