/*
 * Lets a Retrofit service take an org.json JSONObject as its request body, sent as the object's
 * JSON text with the UTF-8 JSON media type.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Sends an org.json {@link JSONObject} body as its JSON text.
 */
public class JSONObjectConverterFactory extends Converter.Factory {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type != JSONObject.class) {
            // Null makes Retrofit ask the next factory, so only bodies declared exactly as
            // JSONObject reach this converter.
            return null;
        }
        return (Converter<JSONObject, RequestBody>) json -> RequestBody.create(JSON, json.toString());
    }
}
