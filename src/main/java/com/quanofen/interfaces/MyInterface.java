/*
 * Completion callbacks for social logins; FacebookService calls faceBookLoginCompletion.
 */
package com.quanofen.interfaces;

public interface MyInterface {

	public void twitterLoginCompletion();
	public void faceBookLoginCompletion();

}
