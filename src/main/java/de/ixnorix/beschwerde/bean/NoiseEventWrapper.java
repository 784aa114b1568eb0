/*
 * Carries one result made of an optional array of noise events plus an error message and a plain
 * message. All three fields start as null and are filled only through the setters.
 */
package de.ixnorix.beschwerde.bean;

import java.io.Serializable;

public class NoiseEventWrapper implements Serializable {

	private String errorMessage;
	private NoiseEvent[] events;
	private String message;

	public String getErrorMessage() {
		return errorMessage;
	}

	public NoiseEvent[] getEvents() {
		return events;
	}

	public String getMessage() {
		return message;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setEvents(NoiseEvent[] events) {
		this.events = events;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		// Events are appended back to back with no separator, each through NoiseEvent.toString.
		StringBuilder sb = new StringBuilder();

		// events may be unset, e.g. when only an error message is present
		if (getEvents() != null) {
			for (NoiseEvent event : getEvents()) {
				sb.append(event);
			}
		}

		return "NoiseEventWrapper{" +
				sb +
				", errorMessage='" + errorMessage + '\'' +
				", message='" + message + '\'' +
				'}';
	}
}
