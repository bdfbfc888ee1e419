/*
 * Lazily builds and caches one ApiService bound to Cons.BASE_URL. After clear drops it, the next
 * getHttpService builds a fresh Retrofit and client.
 */
package com.cyrovia.secret.data.repository;

import com.cyrovia.secret.data.api.ApiService;
import com.cyrovia.secret.utils.Cons;

public class RetrofitUtils extends BaseRetrofit {

    private static ApiService apiService;
    public static ApiService getHttpService() {
        if (apiService==null) {
            apiService = getRetrofit(Cons.BASE_URL).create(ApiService.class);
        }
        return apiService;
    }

    public static void clear(){
        apiService = null;
    }
}
