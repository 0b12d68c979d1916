/*
 * Holds the per-option vote counts that Gson fills from the get_vote response in
 * findSelfVoteResults.
 */
package com.v1.haowai.domain;

import java.util.List;

public class VoteResults {

	private List<VoteOption> optionResults;

	public List<VoteOption> getOptionResults() {
		return optionResults;
	}

	public void setOptionResults(List<VoteOption> optionResults) {
		this.optionResults = optionResults;
	}
}
