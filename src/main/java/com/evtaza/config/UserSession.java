package com.evtaza.config;

import com.evtaza.bean.UserLoginBean;

/**
 * 
  * 类名称：UserSession  
  * 类描述：用户登录信息
  *
 */
public class UserSession {

	/**
	 * Single instance created when the class loads; every caller shares the same person, token and
	 * user id.
	 */
	private static final UserSession instance = new UserSession();
	
	private UserLoginBean.Person person;
	private String token;
	private String userId;
	private boolean isLogin = false;
	
	private UserSession() {
		
	}

	/**
	 * Returns that shared instance; its fields stay null until the setters run.
	 */
	public static UserSession getInstance() {
		return instance;
	}

	public void setPerson(UserLoginBean.Person person) {
		this.person = person;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public UserLoginBean.Person getPerson() {
		return person;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}
	
	public String getUserId() {
		return userId;
	}
}
