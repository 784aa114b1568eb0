package de.ixnorix.beschwerde.helper;

import java.io.Serializable;

/**
 * Response body from HTTPSClient.
 */
public class HTTPSClientResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String answer;
	// whether or not the incoming connection uses the correct certificate
	private final boolean certificateOk;
	public HTTPSClientResult(String answer) {
		this.answer = answer;
		// Always true here; a rejected certificate fails in doRequest with an IOException, so no
		// result is built for it.
		this.certificateOk = true;
	}
	/**
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}
	/**
	 * @return true, if used the certificate is correct
	 */
	public boolean isCertificateOk() {
		return certificateOk;
	}
	@Override
	public String toString() {
		return "HTTPSClientResult [answer=" + answer + ", certificateOk="
				+ certificateOk + "]";
	}
	

}
