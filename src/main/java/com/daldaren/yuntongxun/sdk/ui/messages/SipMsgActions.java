/*
 * Holds four public string lists for a panel item: captions, parameters, icon URLs and actions.
 * Each starts empty, and no code keeps them the same length.
 */
package com.daldaren.yuntongxun.sdk.ui.messages;

import app.panel.PanelItemTag;

import java.util.ArrayList;
import java.util.List;

public class SipMsgActions {

	public static class MsgActions implements PanelItemTag {
		public List<String> caption = new ArrayList<String>();
		/**
		 * 参数列表
		 */
		public List<String> param = new ArrayList<String>();;
		/**
		 * 图标
		 */
		public List<String> iconUrl = new ArrayList<String>();
		;
		/**
		 * 点击后触发的操作
		 */
		public List<String> action = new ArrayList<String>();
		;
	}

}
