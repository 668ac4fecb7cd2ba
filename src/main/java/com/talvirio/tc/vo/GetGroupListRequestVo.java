/*
 * Group-list request with only the base fields.
 */
package com.talvirio.tc.vo;

public class GetGroupListRequestVo extends BaseRequestVo {
}
