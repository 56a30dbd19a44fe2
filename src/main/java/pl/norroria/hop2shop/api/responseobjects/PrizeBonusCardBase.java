/*
 * Abstract holder of the fields and accessors its subclasses inherit; it has no logic of its own.
 */
package pl.norroria.hop2shop.api.responseobjects;

/**
 * Fields that FundationsResponse.BonusCard and Prize share with Offer, under the same keys.
 */
public abstract class PrizeBonusCardBase {
	private long id;
	/**
	 * This is a nested object, so the number is getPoints().getPoints(), and getPoints() is null
	 * until set.
	 */
	private Points points;
	private String title;
	private String shortDescription;
	private String description;
	/**
	 * false until set.
	 */
	private boolean canBuy;
	/**
	 * The image URL is getCover().getPath().
	 */
	private ApiFile cover;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Points getPoints() {
		return points;
	}

	public void setPoints(Points points) {
		this.points = points;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isCanBuy() {
		return canBuy;
	}

	public void setCanBuy(boolean canBuy) {
		this.canBuy = canBuy;
	}

	public ApiFile getCover() {
		return cover;
	}

	public void setCover(ApiFile cover) {
		this.cover = cover;
	}
}
