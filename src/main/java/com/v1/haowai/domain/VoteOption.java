/*
 * Holds one vote option's count, kept as an unparsed string.
 */
package com.v1.haowai.domain;

public class VoteOption {

	private String voteNum;

	public String getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(String voteNum) {
		this.voteNum = voteNum;
	}
}
