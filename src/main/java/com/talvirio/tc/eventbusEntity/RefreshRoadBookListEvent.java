/*
 * Event payload carrying one int refresh type, given at construction and changeable later through
 * setRoadBookRefreshType.
 */
package com.talvirio.tc.eventbusEntity;

/**
 * 路书列表刷新消息
 */
public class RefreshRoadBookListEvent {

	private int roadBookRefreshType;

	public RefreshRoadBookListEvent(int roadBookRefreshType) {
		this.roadBookRefreshType = roadBookRefreshType;
	}

	public int getRoadBookRefreshType() {
		return roadBookRefreshType;
	}

	public void setRoadBookRefreshType(int roadBookRefreshType) {
		this.roadBookRefreshType = roadBookRefreshType;
	}
}
