package com.evtaza.config;

import android.os.Environment;

/**
  * 类名称：AppConstants  
  * 类描述：应用配置信息
  *
 */
public class AppConstants {

	/**
	 * Mutable statics return to these initial values whenever the process restarts.
	 */
	public static String lastMessage = "";

	/** 服务器地址 (默认见 R.string.server_url) */
	public static String serverUrlKey = "server_url";
	/** 自动登录标志 */
	public static String autoLoginKey = "isauto_path";
	/**
	 * Each Key string is only a name; the Flag beside it is a separate in-memory value, not read
	 * from storage in this class.
	 */
	public static Boolean autoLoginFlag = false;
	/** 是否已经登录 */
	public static String loginStateKey = "islogin_path";
	public static Boolean loggedInFlag = false;
	/** 是否主动退出登录 */
	public static String cancelLoginKey = "cancle_login_path";
	public static Boolean cancelledFlag = false;
	/** 用户登录token */
	public static String privateKeyKey = "privateKey_path";
	/** 登录账号 */
	public static String accountKey = "account";
	/** 登录密码 */
	public static String passwordKey = "password";
	/** 用户 uid */
	public static String uidKey = "uid_path";
	/** 用户类型 */
	public static String personTypeKey = "psersontype";
	/** 用户所在企业 ID */
	public static String enterpriseIdKey = "enterpriseid_path";
	/** 用户所同步的企业全局 ID */
	public static String prisIdKey = "priseid_path";
	/** 用户所在频道 */
	public static String channelNameKey = "channelname_path";
	public static String roleNameKey = "rolename_path";
	public static String channelIdKey = "channelid_path";
	/** 服务热线 */
	public static String serviceHotlineKey = "service_hotline";
	/** 应用资源文件保存路径 */
	public static String appDirectory = Environment.getExternalStorageDirectory() + "/com.evtaza/";
	/**
	 * Built from appDirectory when the class loads, so later changes to appDirectory do not reach
	 * this path.
	 */
	public static String welcomeImagePath = appDirectory + "welcome/welcome.png";
	/** Paged lists: a pull-to-refresh or a load-more under way, and no more rows to load. */
	public static boolean isRefreshing = false;
	public static boolean isLoadingMore = false;
	public static boolean noMoreData = false;

}
