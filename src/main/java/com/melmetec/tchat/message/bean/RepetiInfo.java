package com.melmetec.tchat.message.bean;

/**
 * How a meeting repeats: frequency (1 daily, 2 weekly, 3 monthly, 4 yearly) and how many times.
 */
public class RepetiInfo implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private int frequency;

	private int num;

	public int getFrequency() {
		return frequency;
	}

	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
