/*
 * Holds push settings for one username as seven strings, each with a plain getter and setter; the
 * fields are also public, so direct writes and setters do the same thing and neither checks
 * values.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * userName 用户标识
 * isOpen 推送开关<br>
 * dnd 免打扰<br>
 * remind 推送时间区间 <br>
 * voiceTips 声音提示<br>
 * shakeTips 振动提示 <br>
 * timeflag 时间段选择
 */
public class FDTuiSongInfo implements Serializable{
	/**
	 * A fixed serialVersionUID keeps older serialized copies readable when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	public String username;
	public String isopen;
	public String dnd;
	public String voicetips;
	public String shaketips;
	public String timeflag;
	public String remind;

	public String getUsername() {
		return username;
	}

	/**
	 * Each setter stores its argument as given, null or empty included; no field depends on
	 * another.
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	public String getDnd() {
		return dnd;
	}

	public void setDnd(String dnd) {
		this.dnd = dnd;
	}

	public String getRemind() {
		return remind;
	}

	public void setRemind(String remind) {
		this.remind = remind;
	}

	public String getTimeflag() {
		return timeflag;
	}

	public void setTimeflag(String timeflag) {
		this.timeflag = timeflag;
	}

	public String getShaketips() {
		return shaketips;
	}

	public void setShaketips(String shaketips) {
		this.shaketips = shaketips;
	}

	public String getVoicetips() {
		return voicetips;
	}

	public void setVoicetips(String voicetips) {
		this.voicetips = voicetips;
	}

	/**
	 * Labels the output "entity" rather than the class name and prints values unquoted, for
	 * example entity [username=null, isopen=1, ...].
	 */
	@Override
	public String toString() {
		return "entity [username=" + username + ", isopen=" + isopen + ", dnd="
				+ dnd + ", voicetips=" + voicetips + ", shaketips="
				+ shaketips + ", timeflag=" + timeflag + ", remind=" + remind
				+ "]";
	}

}
