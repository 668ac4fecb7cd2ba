/*
 * Registration answer with only ret_code and ret_msg.
 */
package com.talvirio.tc.vo;

public class RegistResultVo extends BaseResultVo {
}
