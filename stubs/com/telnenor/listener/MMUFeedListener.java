package com.telnenor.listener;

import com.telnenor.config.MMUAdInfo;

import java.util.List;

/**
 * Stand-in for the ad SDK's MMUFeedListener: the answer to a feed ad request. The stand-in SDK has
 * no ad to give, so it always answers onRequestFeedAdFail.
 */
public interface MMUFeedListener {

	void onRequestFeedAdSuccess(String slotId, List<MMUAdInfo> adInfos);

	void onRequestFeedAdFail(String slotId, int errorCode);

	void onClicked(String slotId);
}
