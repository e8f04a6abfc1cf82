package com.amap.api.services.nearby;

import java.util.List;

/**
 * Stand-in for the AMap search SDK's nearby search result.
 */
public class NearbySearchResult {

    private final List<NearbyInfo> infos;

    NearbySearchResult(List<NearbyInfo> infos) {
        this.infos = infos;
    }

    public List<NearbyInfo> getNearbyInfoList() {
        return infos;
    }
}
