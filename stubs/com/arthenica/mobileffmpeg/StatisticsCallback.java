// Stand-in for MobileFFmpeg's com.arthenica.mobileffmpeg.StatisticsCallback.
package com.arthenica.mobileffmpeg;

@FunctionalInterface
public interface StatisticsCallback {
    void apply(Statistics newStatistics);
}
