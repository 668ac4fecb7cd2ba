package com.talvirio.tc.vo;

import java.util.List;

public class RoadBookListResultVo extends BaseResultVo {
	private List<Data_list> data_list;

	public List<Data_list> getData_list() {
		return data_list;
	}

	/** One road book of the list; also posted on EventBus when picked for import. */
	public static class Data_list {
		private int roadbook_id;
		private String name;

		public int getRoadbook_id() {
			return roadbook_id;
		}

		public String getName() {
			return name;
		}
	}
}
