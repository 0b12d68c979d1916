/*
 * Typed main-page response: BaseEntity is parameterised with the nested MainPageUploadData, which
 * groups the API status, live-state object, boot image and upgrade info returned together.
 */
package com.v1.haowai.domain;

public class MainPageUploadEntity extends BaseEntity<MainPageUploadEntity.MainPageUploadData> {
	/**
	 * Non-static inner class, so each instance belongs to an enclosing MainPageUploadEntity; all
	 * four parts start null until set.
	 */
	public class MainPageUploadData {

		private MaiPaigeApiInfo apiinfo;// api信息
		private MaiPaigeLiveInfo  Islive; // 是否直播
		private MaiPaigeLoadinImage  bootimg; // 开机图片
		private VersionCheckPageInfo2  upgrade; // 更新信息

		public VersionCheckPageInfo2 getUpgrade() {
			return upgrade;
		}

		public void setUpgrade(VersionCheckPageInfo2 upgrade) {
			this.upgrade = upgrade;
		}

		public MaiPaigeApiInfo getApiinfo() {
			return apiinfo;
		}

		public void setApiinfo(MaiPaigeApiInfo apiinfo) {
			this.apiinfo = apiinfo;
		}

		public MaiPaigeLiveInfo getIslive() {
			return Islive;
		}

		public void setIslive(MaiPaigeLiveInfo islive) {
			// The field is named Islive with a capital I, so the lowercase parameter does not
			// shadow it and no this prefix is needed.
			Islive = islive;
		}

		public MaiPaigeLoadinImage getBootimg() {
			return bootimg;
		}

		public void setBootimg(MaiPaigeLoadinImage bootimg) {
			this.bootimg = bootimg;
		}	
		
	}
}
