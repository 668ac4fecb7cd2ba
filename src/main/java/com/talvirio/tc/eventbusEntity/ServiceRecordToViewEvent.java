/*
 * Event payload carrying a list of map coordinates; the list starts empty rather than null, and
 * setRecordList replaces it outright.
 */
package com.talvirio.tc.eventbusEntity;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordToViewEvent {
	private List<LatLng> recordList=new ArrayList<>();

	public List<LatLng> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<LatLng> recordList) {
		this.recordList = recordList;
	}
}
