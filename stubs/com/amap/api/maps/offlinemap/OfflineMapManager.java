/*
 * Stand-in for the AMap SDK's OfflineMapManager. The stand-in map has no tiles to download, so a
 * download request does nothing and reports nothing.
 */
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.maps.AMapException;

public class OfflineMapManager {

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
    }

    public void downloadByCityCode(String cityCode) throws AMapException {
    }

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String name);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }
}
