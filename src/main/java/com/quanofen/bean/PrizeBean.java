package com.quanofen.bean;

/**
 * The prize the server offers the winner: its text and the address of its picture.
 */
public class PrizeBean {

	/**
	 * The status is kept as text and checked by nothing here. All three fields stay null until
	 * set.
	 */
	private String status;
	private String message;
	private String imageUrl;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

}
