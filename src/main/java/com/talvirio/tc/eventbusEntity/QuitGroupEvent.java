/*
 * Event payload holding one group number, null until setGroupNo assigns it.
 */
package com.talvirio.tc.eventbusEntity;

public class QuitGroupEvent {
    private String groupNo;

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }
}
