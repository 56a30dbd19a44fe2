/*
 * Reply listing bonus tasks. Each Task has three fixed step slots rather than a list, plus the
 * points it is worth and a partner string. Each step carries a visibility flag, an image, a title
 * and a text.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class BonusEventsResponse extends GenericResponse {
	/**
	 * Null until set, and returned without copying.
	 */
	private ArrayList<Task> tasks;

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<Task> tasks) {
		this.tasks = tasks;
	}

	/**
	 * A task of up to three steps; a step that is not visible is not shown.
	 */
	public static class Task {
		/**
		 * Each slot is null until set, so check it for null as well as isVisible before showing
		 * it.
		 */
		private BonusTaskUnit elem1;
		private BonusTaskUnit elem2;
		private BonusTaskUnit elem3;
		private int points;
		private String partner;

		public BonusTaskUnit getElem1() {
			return elem1;
		}

		public void setElem1(BonusTaskUnit elem1) {
			this.elem1 = elem1;
		}

		public BonusTaskUnit getElem2() {
			return elem2;
		}

		public void setElem2(BonusTaskUnit elem2) {
			this.elem2 = elem2;
		}

		public BonusTaskUnit getElem3() {
			return elem3;
		}

		public void setElem3(BonusTaskUnit elem3) {
			this.elem3 = elem3;
		}

		public int getPoints() {
			return points;
		}

		public void setPoints(int points) {
			this.points = points;
		}

		public String getPartner() {
			return partner;
		}

		public void setPartner(String partner) {
			this.partner = partner;
		}

		/**
		 * image is a URL.
		 */
		public static class BonusTaskUnit {
			/**
			 * This is false until set, so a step whose flag is never set stays hidden.
			 */
			private boolean visible;
			private String image;
			private String title;
			private String text;

			public boolean isVisible() {
				return visible;
			}

			public void setVisible(boolean visible) {
				this.visible = visible;
			}

			public String getImage() {
				return image;
			}

			public void setImage(String image) {
				this.image = image;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getText() {
				return text;
			}

			public void setText(String text) {
				this.text = text;
			}
		}
	}
}
