/*
 * Event payload with a single needData flag, false until setNeedData sets it.
 */
package com.talvirio.tc.eventbusEntity;

public class RecordUpdateViewDataEvent {
	private boolean needData;
	
	public boolean isNeedData() {
		return needData;
	}

	public void setNeedData(boolean needData) {
		this.needData = needData;
	}
}
