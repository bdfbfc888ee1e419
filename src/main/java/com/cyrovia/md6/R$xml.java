/*
 * Integer ids of five XML resources. Values rise from 2132017152 (offset 0 on 0x7F140000) to
 * 2132017162 but skip numbers, so use each field by name.
 */
package com.cyrovia.md6;

public final class R$xml {
    public static final int adsaas_file_paths = 2132017152;
    public static final int bd_file_paths = 2132017154;
    public static final int network_security_config = 2132017155;
    public static final int root_preferences = 2132017156;
    public static final int tt_provider_paths = 2132017162;
}
