/*
 * Creates Retrofit service proxies for one server, whose root URL comes from the ClientConfig
 * instance unless a subclass passes its own. Every builder shares one static OkHttpClient carrying
 * the ApiCache interceptor. Each build call makes a freshly configured Jackson mapper and
 * registers JSONObjectConverterFactory ahead of the factory wrapping Jackson and SimpleXML, and
 * Retrofit asks the factories in that order.
 */
package fr.zenberel.modules.common.rest.service;

import com.fasterxml.jackson.databind.ObjectMapper;

import fr.zenberel.modules.common.cache.ApiCache;
import fr.zenberel.modules.common.config.ClientConfig;
import fr.zenberel.modules.common.rest.httpconverter.JSONObjectConverterFactory;
import fr.zenberel.modules.common.rest.httpconverter.QualifiedTypeConverterFactory;
import fr.zenberel.modules.common.rest.httpconverter.jsonconverter.CustomJacksonHttpMessageConverter;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit services of a server: by default the content API at the configuration's root URL.
 */
public class ApiServiceBuilder {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(ApiCache.INTERCEPTOR).build();

    private final String rootUrl;

    public ApiServiceBuilder() {
        this(ClientConfig.getInstance().rootUrl);
    }

    protected ApiServiceBuilder(String rootUrl) {
        // Retrofit rejects a base URL without a trailing slash, so "api/v2" becomes "api/v2/" and
        // "api/v2/" stays as it is; a null rootUrl throws here.
        this.rootUrl = rootUrl.endsWith("/") ? rootUrl : rootUrl + "/";
    }

    public <S> S build(Class<S> serviceClass) {
        ObjectMapper mapper = new ObjectMapper();
        CustomJacksonHttpMessageConverter.configureObjectMapper(mapper);
        return new Retrofit.Builder()
                .baseUrl(rootUrl)
                .client(CLIENT)
                .addConverterFactory(new JSONObjectConverterFactory())
                .addConverterFactory(new QualifiedTypeConverterFactory(JacksonConverterFactory.create(mapper), SimpleXmlConverterFactory.create()))
                .build()
                .create(serviceClass);
    }
}
