/*
 * Chooses between two wrapped converter factories for each service method by its annotations. A
 * method marked Xml uses the XML factory for both its request body and its response, and any other
 * method uses the JSON one. The chosen factory's answer, null included, is returned unchanged.
 */
package fr.zenberel.modules.common.rest.httpconverter;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts with the XML converter for the service methods marked {@link Xml}, with the JSON one
 * otherwise.
 */
public class QualifiedTypeConverterFactory extends Converter.Factory {

    /**
     * Runtime retention is needed so Retrofit can see the mark by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Xml {
    }

    private final Converter.Factory json;
    private final Converter.Factory xml;

    public QualifiedTypeConverterFactory(Converter.Factory json, Converter.Factory xml) {
        this.json = json;
        this.xml = xml;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return factory(annotations).responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // The choice looks at the method's annotations, not the parameter's, so Xml must mark the
        // method.
        return factory(methodAnnotations).requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    private Converter.Factory factory(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof Xml) {
                return xml;
            }
        }
        // With no Xml among the annotations, or with no annotations at all, JSON is used.
        return json;
    }
}
