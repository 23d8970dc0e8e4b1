package com.xf.bridge.wrapper;

import org.json.JSONObject;

public interface IWrapperGameData {
	//渠道创建角色
	void onRoleCreate(JSONObject data);
	//渠道停留在第一次进入游戏界面
	void onEnterGame(JSONObject data);
	//渠道等级提升
	void onLevelUp(JSONObject data);
	//渠道VIP升级
	void onVipUp(JSONObject data);
	//渠道转生提升
	void onRebornUp(JSONObject data);
	//渠道数据收集
	void onExtra(JSONObject data);
	//channel log data
	void onLogData(JSONObject data);
	//获取月卡信息
	void onGetMonthCard(JSONObject data);
}
