package fr.zenberel.modules.common.rest.httpconverter.jsonconverter;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;

/**
 * The JSON settings of the app's servers: Joda dates as ISO text, unknown properties ignored.
 */
public final class CustomJacksonHttpMessageConverter {

    private CustomJacksonHttpMessageConverter() {
    }

    public static void configureObjectMapper(ObjectMapper mapper) {
        mapper.registerModule(new JodaModule());
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }
}
