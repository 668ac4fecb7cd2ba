/*
 * Version-check request with only the base fields.
 */
package com.talvirio.tc.vo;

public class CheckVersionRequestVo extends BaseRequestVo {
}
