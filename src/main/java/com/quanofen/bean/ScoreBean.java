/*
 * Holds a status string plus total, last-round and last-round-complete scores, all as strings, for
 * the host side and the join side.
 */
package com.quanofen.bean;

public class ScoreBean {
	
	public String status;
	public String joinTotalScore;
	public String joinLastRoundScore;
	public String joinLastRoundCompleteScore;
	public String hostTotalScore;
	public String hostLastRoundScore;
	public String hostLastRoundCompleteScore;

}
