/*
 * Holds one invite code record: its id and code, the receiving phone, the sending and using user
 * ids, a status, two long times and a sendDate string. Each field sits behind a getter and setter
 * that store the value as given, with no checks.
 */
package com.org.meiqireferrer.bean;

public class InviteCode {
	private int inviteId;
	private String inviteCode;
	private String receivePhone;
	private int sendUserId;
	private int useUserId;
	/**
	 * A bare int whose values are neither defined nor checked here, so its meaning comes from
	 * whoever sets it.
	 */
	private int status;
	/**
	 * Stored apart from sendDate; setting either one leaves the other as it was.
	 */
	private long sendTime;
	private long userTime;
	private String sendDate;

	public String getSendDate() {
		return sendDate;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}


	public long getUserTime() {
		return userTime;
	}

	public void setUserTime(long userTime) {
		this.userTime = userTime;
	}

	public int getInviteId() {
		return inviteId;
	}

	public void setInviteId(int inviteId) {
		this.inviteId = inviteId;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(int sendUserId) {
		this.sendUserId = sendUserId;
	}

	public int getUseUserId() {
		return useUserId;
	}

	public void setUseUserId(int useUserId) {
		this.useUserId = useUserId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getSendTime() {
		return sendTime;
	}

	public String getReceivePhone() {
		return receivePhone;
	}

	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}
}
