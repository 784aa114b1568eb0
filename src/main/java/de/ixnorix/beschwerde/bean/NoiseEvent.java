/*
 * One noise measurement, kept as text: its number, date, time and dba value. Only the date can
 * change after construction, through setDate.
 */
package de.ixnorix.beschwerde.bean;

import java.io.Serializable;

public class NoiseEvent implements Serializable {

	private final String number;
	private String date;
	private final String time;
	private final String dba;

	public NoiseEvent(String number, String date, String time, String dba) {
		super();
		this.number = number;
		this.date = date;
		this.time = time;
		this.dba = dba;
	}

	public String getDate() {
		return date;
	}

	public String getDba() {
		return dba;
	}

	public String getNumber() {
		return number;
	}

	public String getTime() {
		return time;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		// The closing quote of number sits in the next literal, so the output reads like
		// number='x', date='y'.
		return "NoiseEvent{" +
				"number='" + number +
				"', date='" + date + '\'' +
				", time='" + time + '\'' +
				", dba='" + dba + '\'' +
				'}';
	}
}
