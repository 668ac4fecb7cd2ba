/*
 * Mutable event payload pairing a group's id and name with a record flag; each field stays null or
 * false until its setter runs.
 */
package com.talvirio.tc.eventbusEntity;

public class RecordToServiceEvent {
    private String groupId;
    private String groupName;
    private boolean isRecord;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public boolean isRecord() {
        return isRecord;
    }

    public void setRecord(boolean isRecord) {
        this.isRecord = isRecord;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
