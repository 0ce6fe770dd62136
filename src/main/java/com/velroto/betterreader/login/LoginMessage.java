/*
 * Keeps the logged-in user's profile in one shared, eagerly created instance. Login code writes
 * the fields through the setters and logoff wipes them. Nothing in this class reads the fields
 * back.
 */
package com.velroto.betterreader.login;

/**
 * 登录用户信息（单例）
 */
public class LoginMessage {
	/**
	 * Created when the class is initialized, so every GetInstance call returns this same object.
	 */
	private static final LoginMessage instance = new LoginMessage();

	/**
	 * Primitive, so logoff resets it to 0 rather than null.
	 */
	private int id;
	private String userName;
	private String password;
	private String state;
	private String stateCode;
	private String email;
	private String phone;
	private String idcard;
	private String userType;
	private String versionInfo;
	private String userInfo;
	private String dicName;
	private String ucName;
	private String roleId;
	private String roleName;
	private String msg;

	public static LoginMessage GetInstance() {
		return instance;
	}

	// 注销：清空全部信息
	public void logoff() {
		id = 0;
		// This chained assignment nulls every String field; a new field must be added to this
		// chain or its value survives logoff.
		userName = password = state = stateCode = email = phone = idcard = userType = versionInfo = userInfo = dicName = ucName = roleId = roleName = msg = null;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	public void setVersionInfo(String versionInfo) {
		this.versionInfo = versionInfo;
	}
	public void setUserInfo(String userInfo) {
		this.userInfo = userInfo;
	}
	public void setDicName(String dicName) {
		this.dicName = dicName;
	}
	public void setUcName(String ucName) {
		this.ucName = ucName;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
}
