/*
 * Holds a list of correct-answer id strings and a status string.
 */
package com.quanofen.bean;

import java.util.ArrayList;

public class AnswerBean {
	public ArrayList<String> correctAnswersId;
	public String status;

}
