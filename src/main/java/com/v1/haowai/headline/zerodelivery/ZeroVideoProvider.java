/*
 * Sets up the provider's storage on init: a version 1 database file zeroVideo.db under the
 * authority com.v1.haowai, with tables for four bean classes, registered with IssDBFactory using
 * the provider's context.
 */
package com.v1.haowai.headline.zerodelivery;

import com.iss.db.DBConfig;
import com.iss.db.IssContentProvider;
import com.iss.db.IssDBFactory;
import com.v1.haowai.domain.RecommendAppInfo;
import com.v1.haowai.option.db.SearchKeyInfo;
import com.v1.haowai.option.db.SetMessageCommentInfo;

/**
 * 零距离发现的provider
 */
public class ZeroVideoProvider extends IssContentProvider {

	@Override
	public void init() {
		DBConfig config = new DBConfig.Builder()
				.setName("zeroVideo.db")
				.setVersion(1)
				.setAuthority("com.v1.haowai")
				.addTatble(ZeroVideoInfo.class)
				.addTatble(SearchKeyInfo.class)
				.addTatble(SetMessageCommentInfo.class)
				.addTatble(RecommendAppInfo.class)
				.build();
		IssDBFactory.init(getContext(), config);
		
	}

}
