/*
 * Shared string constants that name SharedPreferences files or keys for local settings and
 * history. These include push, user, setting and notification files, and keys for the message
 * filter, preload time, the two search histories, the voice output mode and reward dialog state.
 * Code that reads or writes each setting must use the same constant.
 */
package com.cymelin.base.config;

public class Config {

	public static final String SHARED_PREFS_NAME_PUSH = "shared_prefs_name_push";//保存免打扰设置到本地
	public static final String SHARED_PREFS_NAME_USER = "shared_prefs_name_user";//保存用户信息到本地
	public static final String SHARED_PREFS_NAME_SETTING = "shared_prefs_name_setting";//保存清理缓存
	public static final String SHARED_PREFS_NAME_NOTIFACTION = "shared_prefs_name_notifaction";//保存接收消息设置
	public static final String MESSAGE_SAFE_FILTER = "message_safe_filter";//是否开启消息过滤设置
	public static final String SHARED_PREFS_NAME_PRE_LOAD_TIME =  "shared_prefs_name_pre_load_time";//上次预加载时间
	public static final String SHOP_SEARCH_HISTORY = "shop_search_history";//商铺搜索历史
	public static final String RECENT_CONTACT_SEARCH = "recent_contact_search";//会话搜索历史
	public static final String VOICE_PLAY_MODEL = "voice_play_model";//声音播放方式(扬声器或听筒)
	public static final String REWARD_DIALOG_SHOW = "reward_dialog_show";//打赏弹窗标记
	public static final String REWARD_TIME = "reward_prefs_time";  //打赏弹窗显示时间
	public static final String SHOW_OFF_NUM = "show_off_num";  //打赏谢礼
}
