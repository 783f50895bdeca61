/*
 * Retrofit service interface whose one call fetches the app description list.
 */
package com.cylatra.net;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiResponse {

    @GET("apps.json")
    Call<List<AppDescription>> getAppDescriptionsList();

}
