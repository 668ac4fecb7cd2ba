/*
 * Profile request with only the base fields.
 */
package com.talvirio.tc.vo;

public class GetMyInfoRequestVo extends BaseRequestVo {
}
