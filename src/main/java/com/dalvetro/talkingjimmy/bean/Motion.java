/*
 * Holds one motion of an action file: the picture it shows, its frame range, start time, duration,
 * repeat count and its sounds. Each number is stored as text, so a caller parses it before doing
 * arithmetic.
 */
package com.dalvetro.talkingjimmy.bean;

import java.util.List;

/**
 * 口型文件: one motion of an action file, every value kept as the raw string from JSON.
 */
public class Motion {
	private String pictureName;
	/**
	 * First frame number as text, for example "1".
	 */
	private String startFrame;
	private String endFrame;
	private String startTime;
	/**
	 * Duration as text, for example "0.4".
	 */
	private String duration;
	private String repeatCount;
	/**
	 * getSounds returns this list itself, so changing the returned list changes the motion.
	 */
	private List<Inside> sounds;

	public String getPictureName() {
		return pictureName;
	}
	public void setPictureName(String pictureName) {
		this.pictureName = pictureName;
	}
	public String getStartFrame() {
		return startFrame;
	}
	public void setStartFrame(String startFrame) {
		this.startFrame = startFrame;
	}
	public String getEndFrame() {
		return endFrame;
	}
	public void setEndFrame(String endFrame) {
		this.endFrame = endFrame;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getRepeatCount() {
		return repeatCount;
	}
	public void setRepeatCount(String repeatCount) {
		this.repeatCount = repeatCount;
	}
	public List<Inside> getSounds() {
		return sounds;
	}
	public void setSounds(List<Inside> sounds) {
		this.sounds = sounds;
	}
}
