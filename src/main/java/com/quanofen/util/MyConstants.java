package com.quanofen.util;

public class MyConstants {

	/**
	 * True while a Facebook login started from a screen is under way, so that screen forwards its
	 * activity results to the Facebook session.
	 */
	public static boolean fbLogin = false;

}
