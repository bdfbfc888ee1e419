/*
 * Builds the ApiService proxy from AppConfig.apiBaseUrl on first request, then returns that same
 * cached instance on later calls.
 */
package app.network;

import com.cyrovia.secret.data.api.ApiService;

import app.util.AppConfig;

public abstract class ApiServiceHolder extends ApiClient {

    public static ApiService apiService;

    public static ApiService getApiService() {
        if (apiService == null) {
            apiService = createRetrofit(AppConfig.apiBaseUrl).create(ApiService.class);
        }

        return apiService;
    }
}
