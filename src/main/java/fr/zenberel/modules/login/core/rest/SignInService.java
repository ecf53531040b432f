package fr.zenberel.modules.login.core.rest;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The sign-in service (its URL is the login source's "signInUrl"). Refused credentials answer 401;
 * a token the service no longer knows answers 403.
 */
public interface SignInService {

    /** @param credentials "username" and "password" */
    @POST("signin")
    Call<SignInAnswer> signIn(@Body Map<String, String> credentials);

    /** A new token for the user of {@code authorization} ("Bearer token"), or a page the user must visit first. */
    @POST("token")
    Call<SignInAnswer> token(@Header("Authorization") String authorization);

    @POST("logout")
    Call<Void> logout(@Header("Authorization") String authorization);
}
