// Stand-in for the Baidu map SDK's MKOfflineMapListener (offline map download events; the plain
// map has no offline maps, so nothing calls it).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
