package com.bradetor.sdk.bl.objects;

/**
 * @ Thông tin API gọi để lấy config
 */
public class ConfigDataResponse extends BaseDataResponse {

    /**
     * Carries the config object in r next to the inherited e.
     */
    public ConfigObject r;
}
