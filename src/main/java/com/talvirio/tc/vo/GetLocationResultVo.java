package com.talvirio.tc.vo;

import java.util.List;

/** Teammates' current locations; read through its public fields. */
public class GetLocationResultVo {
	public String ret_code;
	public List<Data_list> data_list;

	public static class Data_list {
		public Integer user_id;
		public String latitude;
		public String longitude;
	}
}
