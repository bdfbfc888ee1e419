package com.cyrovia.secret.utils;

/**
 * The addresses the app talks to. The first commit does not hold their values, so they are empty:
 * a request to an empty address fails and the job goes on without it. BASE_URL is only Retrofit's
 * base: every call passes its full address.
 */
public class Cons {
    public static final String BASE_URL = "http://localhost/";
    public static final String config_url = "";
    public static final String private_url = "";
    public static final String alipay_url = "";
    public static final String homeUrl = "";
}
