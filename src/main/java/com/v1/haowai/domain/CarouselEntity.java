/*
 * Reads an answer in the BaseEntity header and body envelope whose body holds focus items, each a
 * picture and title, and block items.
 */
package com.v1.haowai.domain;

import com.v1.haowai.db.dao.NewsTB;

import java.util.List;

public class CarouselEntity extends BaseEntity<CarouselEntity.CarouselLst> {

	public class CarouselLst {

		private List<Carousel> focus;
		/**
		 * Block entries use the NewsTB type from the db.dao package.
		 */
		private List<NewsTB> block;

		public List<Carousel> getFocus() {
			return focus;
		}

		public void setFocus(List<Carousel> focus) {
			this.focus = focus;
		}

		public List<NewsTB> getBlock() {
			return block;
		}

		public void setBlock(List<NewsTB> block) {
			this.block = block;
		}
	}

	/**
	 * Inner, non-static class, so each Carousel instance is bound to an enclosing CarouselEntity.
	 */
	public class Carousel {

		private String pic;
		private String title;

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
	}
}
