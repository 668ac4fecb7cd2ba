/*
 * About-page request with only the base fields.
 */
package com.talvirio.tc.vo;

public class GetAboutDataRequestVo extends BaseRequestVo {
}
