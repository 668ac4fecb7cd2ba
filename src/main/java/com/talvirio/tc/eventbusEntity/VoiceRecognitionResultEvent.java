/*
 * Event payload holding a recognition status string, given at construction and replaceable by its
 * setter; the class places no limits on the value.
 */
package com.talvirio.tc.eventbusEntity;

/**
 * 语音识别结果POJO
 */
public class VoiceRecognitionResultEvent {

    private String recognitionStatus;

    public VoiceRecognitionResultEvent(String recognitionStatus) {
        this.recognitionStatus = recognitionStatus;
    }

    public String getRecognitionStatus() {
        return recognitionStatus;
    }

    public void setRecognitionStatus(String recognitionStatus) {
        this.recognitionStatus = recognitionStatus;
    }
}
