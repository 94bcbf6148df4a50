/*
 * Holds one crop's name and its start and end times, with duration and validity derived from them.
 * A fresh session has start and end at 0, so its duration is 0 and isValid returns false until
 * setEnd moves end past start; an end before start gives a negative duration.
 */
package pe.talrolor.videocrop.util;

/**
 * 保存一次剪辑的**参数**：名字、剪辑起始时间和结束时间
 */
public class CropSession {
	private String name;
	private long start = 0;
	private long end = 0;
	private long position = 0;

	public String getName() {
		return name;
	}

	/**
	 * 剪辑的起始时间
	 */
	public void setStart(long duration) {
		start = duration;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getStart() {
		return start;
	}

	/**
	 * 剪辑的终止时间
	 */
	public void setEnd(long duration) {
		end = duration;
	}

	public long getEnd() {
		return end;
	}

	/**
	 * 剪辑的长度
	 */
	public long getDuration() {
		return end - start;
	}

	/**
	 * 检查是否这次剪辑是合法剪辑
	 */
	public boolean isValid() {
		return end > start;
	}
}
