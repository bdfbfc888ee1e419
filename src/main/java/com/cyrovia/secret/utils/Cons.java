package com.cyrovia.secret.utils;

/**
 * The addresses the app talks to. The first commit does not hold their values: they start empty
 * (a request to an empty address fails and the job goes on without it) and are set where the app
 * is pointed at a server. BASE_URL is only Retrofit's base: every call passes its full address.
 */
public class Cons {
    public static String BASE_URL = "http://localhost/";
    public static String config_url = "";
    public static String private_url = "";
    public static String alipay_url = "";
    public static String homeUrl = "";
}
