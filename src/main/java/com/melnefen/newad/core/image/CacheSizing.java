package com.melnefen.newad.core.image;

/**
 * 缓存大小: the share of the VM's memory the memory cache may take
 */
public class CacheSizing {

    /**
     * Used as a fraction of maxMemory, e.g. 0.25 for a quarter.
     */
    float memCachePercent;

    public void setMemCachePercent(float percent) {
        memCachePercent = percent;
    }
}
