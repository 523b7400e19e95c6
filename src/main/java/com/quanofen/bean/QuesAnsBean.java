/*
 * Carries one question: its text, id, category and difficulty, plus string lists of ids, points
 * and answer texts.
 */
package com.quanofen.bean;

import java.util.ArrayList;

public class QuesAnsBean {
	
	public int difficulty;
	public ArrayList<String> id;
	public ArrayList<String> points;
	public String categoryName;
	public String quesId;
	public String ques;
	public ArrayList<String> ans;

}
