/*
 * Tests WeatherTransformer and WeatherHelper directly, without screens. Documents are parsed with
 * an ObjectMapper set up by the app's own HTTP converter, so parsing matches what the app does
 * with server responses. getTodayWeather builds one zone per first-day area, each with a morning
 * and an afternoon forecast. getForecasts builds zones from the later days, matched by reference.
 * The helper formats values in metric or imperial units, following shared preferences.
 */
package fr.zenberel.modules.mountainweather;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import fr.zenberel.modules.mountainweather.core.model.AvalancheRiskEuropean;
import fr.zenberel.modules.mountainweather.core.model.AvalancheRiskUSA;
import fr.zenberel.modules.mountainweather.core.model.Forecast;
import fr.zenberel.modules.mountainweather.core.model.SnowQuality;
import fr.zenberel.modules.mountainweather.core.model.Weather;
import fr.zenberel.modules.mountainweather.core.model.WeatherTransformer;
import fr.zenberel.modules.mountainweather.core.model.WindDirection;
import fr.zenberel.modules.mountainweather.core.model.Zone;
import fr.zenberel.modules.mountainweather.ui.WeatherHelper;
import fr.zenberel.modules.mountainweather.ui.WeatherHelper_;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the weather pages rest on: zones and half days from the server's days, units.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherRulesTest {

    private static Weather weather(String json) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);
        return mapper.readValue(json, Weather.class);
    }

    private static List<String> names(List<Zone> zones) {
        // Summarises each zone as its name and its forecast count, for example "Village 2" for one
        // day's morning and afternoon.
        return zones.stream().map(zone -> zone.getName() + " " + zone.getForecasts().size()).collect(Collectors.toList());
    }

    @Test
    public void todayZonesHaveAMorningAndAnAfternoonOfTheFirstDay() throws Exception {
        Weather weather = weather(MountainWeatherTest.WEATHER);

        // The boolean chooses the avalanche scale: false gives the European values and true the US
        // ones, as the risk checks below show.
        List<Zone> zones = WeatherTransformer.INSTANCE.getTodayWeather(weather, false);

        assertEquals(List.of("Village 2", "Summit 2"), names(zones));
        Forecast am = zones.get(1).getForecasts().get(0);
        Forecast pm = zones.get(1).getForecasts().get(1);
        // A day dated at midnight UTC gives its morning at 01:00 UTC and its afternoon at 13:00
        // UTC.
        assertEquals(new DateTime(2024, 2, 10, 1, 0, DateTimeZone.UTC), am.getDate().withZone(DateTimeZone.UTC));
        assertEquals(new DateTime(2024, 2, 10, 13, 0, DateTimeZone.UTC), pm.getDate().withZone(DateTimeZone.UTC));
        // The morning takes exConditionId and temperature; the afternoon takes exPmConditionId and
        // pmTemperature.
        assertEquals(List.of(109, -11f, 110, -8f), List.of(am.getCondition(), am.getTemperature(), pm.getCondition(), pm.getTemperature()));
        assertTrue(am.isMorning() && !pm.isMorning());
        // The snow data also reach the afternoon forecast: total 180, quality id 101 read as
        // FRESH, and risk 3 read as CONSIDERABLE.
        assertEquals(List.of(180f, SnowQuality.FRESH, AvalancheRiskEuropean.CONSIDERABLE), List.of(pm.getSnowTotal(), pm.getSnowQuality(), pm.getAvalancheRisk()));
        assertEquals(AvalancheRiskUSA.CONSIDERABLE, WeatherTransformer.INSTANCE.getTodayWeather(weather, true).get(1).getCurrentForecast().getAvalancheRisk());
        // A document with no forecasts gives an empty list rather than failing.
        assertEquals(List.of(), WeatherTransformer.INSTANCE.getTodayWeather(weather("{}"), false));
    }

    @Test
    public void forecastZonesMatchTheNextDaysByReference() throws Exception {
        // Glacier appears only on the first day, Pass only in later days by reference, and Village
        // and Summit on both.
        Weather weather = weather("""
                {"forecasts": [
                 {"dateInfo": "2024-02-10T00:00:00Z", "areas": [{"name": "Village"}, {"name": "Glacier"}, {"name": "Summit"}]},
                 {"dateInfo": "2024-02-11T00:00:00Z", "areas": [{"reference": "Summit", "temperature": -9}, {"reference": "Pass"},
                  {"reference": "Village", "windDirection": "NE", "wind": 12}]},
                 {"dateInfo": "2024-02-12T00:00:00Z", "areas": [{"reference": "Pass", "pmTemperature": 2}, {"reference": "Village"}]}]}
                """);

        List<Zone> zones = WeatherTransformer.INSTANCE.getForecasts(weather, false);

        // Village has two later days, so 4 half days; Summit has one, so 2; Pass has 4 although it
        // has no first-day area; Glacier has no later day, so no zone. The zones follow first-day
        // order, with Pass after them.
        assertEquals(List.of("Village 4", "Summit 2", "Pass 4"), names(zones));
        Forecast villageTomorrow = zones.get(0).getForecasts().get(0);
        // A zone's first forecast is the next day's morning, carrying that day's wind direction
        // and speed.
        assertEquals(List.of(11, WindDirection.NE, 12f), List.of(villageTomorrow.getDate().withZone(DateTimeZone.UTC).getDayOfMonth(),
                villageTomorrow.getWindDirection(), villageTomorrow.getWindSpeed()));
        assertEquals(-9f, zones.get(1).getForecasts().get(0).getTemperature(), 0);
        // Index 3 is Pass's afternoon on the third day, which takes pmTemperature 2.
        assertEquals(2f, zones.get(2).getForecasts().get(3).getTemperature(), 0);
        // A single day with no areas gives no zones.
        assertEquals(List.of(), WeatherTransformer.INSTANCE.getForecasts(weather("{\"forecasts\": [{\"areas\": []}]}"), false));
    }

    @Test
    public void unitsFollowTheSettings() {
        Context context = RuntimeEnvironment.getApplication();
        WeatherHelper helper = WeatherHelper_.getInstance_(context);
        // Default metric formats: a null value keeps its unit but shows a dash, except the snow
        // height called with null and false, which shows the dash alone.
        assertEquals(List.of("-5°C", "-°C", "30 km/h", "- km/h", "100 cm", "-", "1000 m", "- m"), List.of(helper.getFormattedTemperature(-5f),
                helper.getFormattedTemperature(null), helper.getFormattedSpeed(30f), helper.getFormattedSpeed(null),
                helper.getFormattedSnowHeight(100f, true), helper.getFormattedSnowHeight(null, false), helper.getFormattedHeight(1000f),
                helper.getFormattedHeight(null)));

        // commit writes the preferences synchronously, so the next calls already format in
        // imperial units.
        context.getSharedPreferences("zenberel_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("distanceUnitMetric", false).putBoolean("temperatureUnitMetric", false).commit();
        // Conversions are rounded: -5°C is 23°F, 30 km/h is 18.6 mph shown as 19, 100 cm is 39.4
        // in shown as 39, and 1000 m is 3280.8 ft shown as 3281.
        assertEquals(List.of("23°F", "-°F", "19 mph", "39 in", "3281 ft"), List.of(helper.getFormattedTemperature(-5f),
                helper.getFormattedTemperature(null), helper.getFormattedSpeed(30f), helper.getFormattedSnowHeight(100f, true),
                helper.getFormattedHeight(1000f)));
    }
}
