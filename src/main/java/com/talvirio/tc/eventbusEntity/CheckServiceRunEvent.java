/*
 * Immutable event payload with two flags, serviceRev and activityRev, fixed by the constructor and
 * read only through getters.
 */
package com.talvirio.tc.eventbusEntity;

/**
 * eventbus发送检查服务是否运行通知时使用的Entity
 */
public class CheckServiceRunEvent {

    private boolean serviceRev, activityRev;

    public CheckServiceRunEvent(boolean serviceRev, boolean activityRev) {
        this.serviceRev = serviceRev;
        this.activityRev = activityRev;
    }

    public boolean isServiceRev() {
        return serviceRev;
    }

    public boolean isActivityRev() {
        return activityRev;
    }
}
