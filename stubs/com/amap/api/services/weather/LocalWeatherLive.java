// Stand-in for AMap com.amap.api.services.weather.LocalWeatherLive: current weather of a city.
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String weather;
    private String temperature;
    private String windDirection;
    private String windPower;
    private String humidity;

    public LocalWeatherLive(String weather, String temperature, String windDirection, String windPower, String humidity) {
        this.weather = weather;
        this.temperature = temperature;
        this.windDirection = windDirection;
        this.windPower = windPower;
        this.humidity = humidity;
    }

    public String getWeather() {
        return weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWindDirection() {
        return windDirection;
    }

    public String getWindPower() {
        return windPower;
    }

    public String getHumidity() {
        return humidity;
    }
}
