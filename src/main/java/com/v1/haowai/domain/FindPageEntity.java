/*
 * Reads an answer in the BaseEntity header and body envelope whose body holds focus items and
 * block items. Focus items carry pic, title, type, tid and url; block items carry type, pic, name
 * and url. All values are strings and nothing here checks them.
 */
package com.v1.haowai.domain;

import java.util.List;

public class FindPageEntity extends BaseEntity<FindPageEntity.FindPageData> {

	public class FindPageData {

		/**
		 * The bare name Carousel resolves to the inner FindPageEntity.Carousel below, not to
		 * CarouselEntity.Carousel.
		 */
		private List<Carousel> focus;
		private List<FindContent> block;

		public List<Carousel> getFocus() {
			return focus;
		}

		public void setFocus(List<Carousel> focus) {
			this.focus = focus;
		}

		public List<FindContent> getBlock() {
			return block;
		}

		public void setBlock(List<FindContent> block) {
			this.block = block;
		}
	}

	/**
	 * A different type from CarouselEntity.Carousel: it adds type, tid and url, so instances of
	 * the two cannot be swapped.
	 */
	public class Carousel {

		private String pic;
		private String title;
		private String type;
		private String tid;
		private String url;

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}

	/**
	 * Inner, non-static class like the others here, so each FindContent is bound to an enclosing
	 * FindPageEntity.
	 */
	public class FindContent {

		private String type;
		private String pic;
		private String name;
		private String url;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
