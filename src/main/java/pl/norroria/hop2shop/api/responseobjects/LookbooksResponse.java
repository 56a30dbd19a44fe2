/*
 * Holds one lookbook listing: the outer object carries counters, a bonus flag and an array of
 * Lookbook entries. Each Lookbook holds an ordered list of Offers, and each Offers pairs an order
 * number with one Offer. Two Lookbook constructors build the same structure from a special offer
 * or from a single offer. Offer also supplies placeholder instances whose offerType
 * OfferType.getLayoutForOffer maps to end-of-list layouts. The JsonIgnore annotation keeps the
 * derived isLikeable value out of the properties Jackson sees.
 */
package pl.norroria.hop2shop.api.responseobjects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.HashMap;

import pl.norroria.hop2shop.adapters.PagerItem;
import pl.norroria.hop2shop.api.GenericResponse;

public class LookbooksResponse extends GenericResponse{
	
	/**
	 * These primitive counters and the bonus flag default to 0 and false, so a response that never
	 * sets them reads as zero rather than as missing.
	 */
	private int lookbooksAlreadySee;
	private int lookbooksToSee;
	private int points;
	private boolean bonus;
	/**
	 * Null until set; the top level uses a plain array, while each lookbook keeps its entries in
	 * an ArrayList.
	 */
	private Lookbook[] lookbooks;
	private int likes;
	

	public int getLookbooksAlreadySee() {
		return lookbooksAlreadySee;
	}

	public void setLookbooksAlreadySee(int lookbooksAlreadySee) {
		this.lookbooksAlreadySee = lookbooksAlreadySee;
	}

	public int getLookbooksToSee() {
		return lookbooksToSee;
	}

	public void setLookbooksToSee(int lookbooksToSee) {
		this.lookbooksToSee = lookbooksToSee;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}


	public boolean isBonus() {
		return bonus;
	}

	public void setBonus(boolean bonus) {
		this.bonus = bonus;
	}

	public Lookbook[] getLookbooks() {
		return lookbooks;
	}

	public void setLookbooks(Lookbook[] lookbooks) {
		this.lookbooks = lookbooks;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	

	/**
	 * One lookbook: identity and display fields, like and seen flags, and an ordered list of offer
	 * entries. An instance from the no-argument constructor has a null offers list until setOffers
	 * is called.
	 */
	public static class Lookbook {
		/**
		 * Has the single constant Lookbook, so offerType here is either that value or null.
		 */
		public enum OfferTypeLookbookEnum {
			Lookbook
		}

		private long id;
		private String title;
		private ApiFile cover;
		private String description;
		private int likes;
		private OfferTypeLookbookEnum offerType;
		private Points points;
		/**
		 * Ordered entries; both converting constructors fill it, while the no-argument constructor
		 * leaves it null.
		 */
		private ArrayList<Offers> offers;
		private boolean bonus;
		private boolean hasSee; /* info czy widzial lookbooka */
		private boolean iLike; /* info czy lubi lookbooka */
		/**
		 * Free-form map of values of any type, null unless set.
		 */
		private HashMap<String, Object> extras;

		public Lookbook() {
		}
		/**
		 * Copies only id and title from the special offer and rebuilds its offers. Each
		 * OfferWrapper becomes an Offers entry with the same order and offer, in iteration order,
		 * so two wrappers give a list of two. Cover, description, points and the flags stay at
		 * their defaults. The special offer's offers list must be non-null, because its size is
		 * read first.
		 */
		public Lookbook(SpecialOffersResponse.SpecialOffer specialOffer) {
			this.id = specialOffer.getId();
			this.title = specialOffer.getTitle();

			// Presized to the wrapper count; this is a new list, so later adds or removals on it
			// leave the special offer's own collection untouched.
			offers = new ArrayList<>(specialOffer.getOffers().size());
			for (SpecialOffersResponse.SpecialOffer.OfferWrapper ow : specialOffer.getOffers()) {
				offers.add(new Offers(ow));
			}
		}

		/**
		 * Wraps one offer as a one-entry lookbook: id and title come from the offer and the only
		 * entry gets order 1. For example, an offer with id 7 yields a lookbook with id 7 and
		 * offers holding one entry, order 1, pointing at that offer.
		 */
		public Lookbook(Offers.Offer offer) {
			this.id = offer.getId();
			this.title = offer.getTitle();

			offers = new ArrayList<>(1);
			offers.add(new Offers(offer, 1));
		}

		public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public ApiFile getCover() {
			return cover;
		}

		public void setCover(ApiFile cover) {
			this.cover = cover;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public int getLikes() {
			return likes;
		}

		public void setLikes(int likes) {
			this.likes = likes;
		}

		public OfferTypeLookbookEnum getOfferType() {
			return offerType;
		}

		public void setOfferType(OfferTypeLookbookEnum offerType) {
			this.offerType = offerType;
		}

		public Points getPoints() {
			return points;
		}

		public void setPoints(Points points) {
			this.points = points;
		}

		public ArrayList<Offers> getOffers() {
			return offers;
		}

		public void setOffers(ArrayList<Offers> offers) {
			this.offers = offers;
		}

		public boolean isBonus() {
			return bonus;
		}

		public void setBonus(boolean bonus) {
			this.bonus = bonus;
		}

		public boolean isHasSee() {
			return hasSee;
		}

		public void setHasSee(boolean hasSee) {
			this.hasSee = hasSee;
		}

		public boolean isiLike() {
			return iLike;
		}

		public void setiLike(boolean iLike) {
			this.iLike = iLike;
		}

		public HashMap<String, Object> getExtras() {
			return extras;
		}

		public void setExtras(HashMap<String, Object> extras) {
			this.extras = extras;
		}

		/**
		 * Pairs an order number with an offer; the order is stored as given and nothing here sorts
		 * a list by it.
		 */
		public static class Offers {
			private int offerOrder;
			private Offer offer;

			public Offers() {
			}

			/**
			 * Takes the order and the offer from the wrapper without changing either.
			 */
			public Offers(SpecialOffersResponse.SpecialOffer.OfferWrapper ow) {
				offerOrder = ow.getOfferOrder();
				offer = ow.getOffer();
			}

			public Offers(Offer offer, int order) {
				this.offerOrder = order;
				this.offer = offer;
			}

			public int getOfferOrder() {
				return offerOrder;
			}

			public void setOfferOrder(int offerOrder) {
				this.offerOrder = offerOrder;
			}

			public Offer getOffer() {
				return offer;
			}

			public void setOffer(Offer offer) {
				this.offer = offer;
			}

			/**
			 * A single offer shown inside a lookbook; PrezentsResponse also uses this type for a
			 * gift's marketing item. It carries two separate type fields: offerType, from
			 * OfferType, drives layout choice and isLikeable, while type uses the nested Type
			 * enum.
			 */
			public static class Offer extends PagerItem {
				public enum Type {
					VISIT, QR_SCAN, BONUS
				}

				private long id;
				private String title;
				private String url;
				private String shortDescription;
				private boolean canBuy;
				private float price;
				private float lastPrice;
				private ApiFile image;
				private Color color;
				private String description;
				private Direction direction;
				private String tag;
				private int tagNumber;
				private OfferType.OfferTypeEnum offerType;
				private int likes;
				private ApiFile cover;
				private Points points;
				private boolean promoted;
				private boolean alreadyScaned;
				/**
				 * Dates are kept as strings; nothing here parses or validates them.
				 */
				private String dateFrom;
				private String dateTo;
				private String disclaimer;
				private String code1;
				private String code2;
				private String info1;
				private String info2;
				private String condition1;
				private String condition2;
				private boolean alreadySend;
				private String partnerLogo;
				private int prezentLimit;
				private Type type;
				/**
				 * Another Offer nested inside this one, null unless set.
				 */
				private Offer scanner;
				private String playerId;
				private boolean iLike;
				private ApiFile logo;
				private int pointsForBonus;
				private ApiFile picture;
				private Points points1;
				private Points points2;
				private Points points3;
				private Points points4;
				private Points points5;
				private String clientId;
				private String koText;
				private ApiFile koCover;
				private ApiFile koLogo;
				/**
				 * Free-form map of values of any type, null unless set.
				 */
				private HashMap<String, Object> extras;
				private String recommendation;
				private String codeType;
				private boolean alreadyHas;

				public long getId() {
					return id;
				}

				public void setId(long id) {
					this.id = id;
				}

				public String getTitle() {
					return title;
				}

				public void setTitle(String title) {
					this.title = title;
				}

				public String getUrl() {
					return url;
				}

				public void setUrl(String url) {
					this.url = url;
				}

				public String getShortDescription() {
					return shortDescription;
				}

				public void setShortDescription(String shortDescription) {
					this.shortDescription = shortDescription;
				}

				public boolean isCanBuy() {
					return canBuy;
				}

				public void setCanBuy(boolean canBuy) {
					this.canBuy = canBuy;
				}

				public float getPrice() {
					return price;
				}

				public void setPrice(float price) {
					this.price = price;
				}

				public float getLastPrice() {
					return lastPrice;
				}

				public void setLastPrice(float lastPrice) {
					this.lastPrice = lastPrice;
				}

				public ApiFile getImage() {
					return image;
				}

				public void setImage(ApiFile image) {
					this.image = image;
				}

				public Color getColor() {
					return color;
				}

				public void setColor(Color color) {
					this.color = color;
				}

				public String getDescription() {
					return description;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public Direction getDirection() {
					return direction;
				}

				public void setDirection(Direction direction) {
					this.direction = direction;
				}

				public String getTag() {
					return tag;
				}

				public void setTag(String tag) {
					this.tag = tag;
				}

				public int getTagNumber() {
					return tagNumber;
				}

				public void setTagNumber(int tagNumber) {
					this.tagNumber = tagNumber;
				}

				public OfferType.OfferTypeEnum getOfferType() {
					return offerType;
				}

				public void setOfferType(OfferType.OfferTypeEnum offerType) {
					this.offerType = offerType;
				}

				public int getLikes() {
					return likes;
				}

				public void setLikes(int likes) {
					this.likes = likes;
				}

				public Points getPoints() {
					return points;
				}

				public void setPoints(Points points) {
					this.points = points;
				}

				public boolean isAlreadyScaned() {
					return alreadyScaned;
				}

				public void setAlreadyScaned(boolean alreadyScaned) {
					this.alreadyScaned = alreadyScaned;
				}

				public String getDateFrom() {
					return dateFrom;
				}

				public void setDateFrom(String fromDate) {
					this.dateFrom = fromDate;
				}

				public String getDateTo() {
					return dateTo;
				}

				public void setDateTo(String toDate) {
					this.dateTo = toDate;
				}

				public String getDisclaimer() {
					return disclaimer;
				}

				public void setDisclaimer(String disclaimer) {
					this.disclaimer = disclaimer;
				}

				public String getCode1() {
					return code1;
				}

				public void setCode1(String code1) {
					this.code1 = code1;
				}

				public String getCode2() {
					return code2;
				}

				public void setCode2(String code2) {
					this.code2 = code2;
				}

				public String getInfo1() {
					return info1;
				}

				public void setInfo1(String info1) {
					this.info1 = info1;
				}

				public String getInfo2() {
					return info2;
				}

				public void setInfo2(String info2) {
					this.info2 = info2;
				}

				public String getCondition1() {
					return condition1;
				}

				public void setCondition1(String condition1) {
					this.condition1 = condition1;
				}

				public String getCondition2() {
					return condition2;
				}

				public void setCondition2(String condition2) {
					this.condition2 = condition2;
				}

				public String getPartnerLogo() {
					return partnerLogo;
				}

				public void setPartnerLogo(String partnerLogo) {
					this.partnerLogo = partnerLogo;
				}

				public int getPrezentLimit() {
					return prezentLimit;
				}

				public void setPrezentLimit(int prezentLimit) {
					this.prezentLimit = prezentLimit;
				}

				public boolean isAlreadySend() {
					return alreadySend;
				}

				public void setAlreadySend(boolean alreadySend) {
					this.alreadySend = alreadySend;
				}

				public Type getType() {
					return type;
				}

				public void setType(Type type) {
					this.type = type;
				}

				public Offer getScanner() {
					return scanner;
				}

				public void setScanner(Offer scanner) {
					this.scanner = scanner;
				}

				public boolean isiLike() {
					return iLike;
				}

				public void setiLike(boolean iLike) {
					this.iLike = iLike;
				}

				public String getPlayerId() {
					return playerId;
				}

				public void setPlayerId(String playerId) {
					this.playerId = playerId;
				}

				public int getPointsForBonus() {
					return pointsForBonus;
				}

				public void setPointsForBonus(int pointsForBonus) {
					this.pointsForBonus = pointsForBonus;
				}

				public Points getPoints1() {
					return points1;
				}

				public void setPoints1(Points points1) {
					this.points1 = points1;
				}

				public Points getPoints2() {
					return points2;
				}

				public void setPoints2(Points points2) {
					this.points2 = points2;
				}

				public Points getPoints3() {
					return points3;
				}

				public void setPoints3(Points points3) {
					this.points3 = points3;
				}

				public Points getPoints4() {
					return points4;
				}

				public void setPoints4(Points points4) {
					this.points4 = points4;
				}

				public Points getPoints5() {
					return points5;
				}

				public void setPoints5(Points points5) {
					this.points5 = points5;
				}

				public ApiFile getCover() {
					return cover;
				}

				public void setCover(ApiFile cover) {
					this.cover = cover;
				}

				public ApiFile getLogo() {
					return logo;
				}

				public void setLogo(ApiFile logo) {
					this.logo = logo;
				}

				public ApiFile getPicture() {
					return picture;
				}

				public void setPicture(ApiFile picture) {
					this.picture = picture;
				}

				public boolean isPromoted() {
					return promoted;
				}

				public void setPromoted(boolean promoted) {
					this.promoted = promoted;
				}

				public String getClientId() {
					return clientId;
				}

				public void setClientId(String clientId) {
					this.clientId = clientId;
				}

				public String getKoText() {
					return koText;
				}

				public void setKoText(String koText) {
					this.koText = koText;
				}

				public ApiFile getKoCover() {
					return koCover;
				}

				public ApiFile getKoLogo() {
					return koLogo;
				}

				public void setKoLogo(ApiFile koLogo) {
					this.koLogo = koLogo;
				}

				public void setKoCover(ApiFile koCover) {
					this.koCover = koCover;
				}

				public HashMap<String, Object> getExtras() {
					return extras;
				}

				public String getRecommendation() {
					return recommendation;
				}

				public void setRecommendation(String recommendation) {
					this.recommendation = recommendation;
				}

				public String getCodeType() {
					return codeType;
				}

				public void setCodeType(String codeType) {
					this.codeType = codeType;
				}

				public boolean isAlreadyHas() {
					return alreadyHas;
				}

				public void setAlreadyHas(boolean alreadyHas) {
					this.alreadyHas = alreadyHas;
				}

				public void setExtras(HashMap<String, Object> extras) {
					this.extras = extras;
				}

				/**
				 * Returns false when the player already likes the offer. Otherwise it returns
				 * false for BonusCard and true for every other type: iLike false with offerType
				 * Gift gives true, while BonusCard gives false. Checking iLike first means a liked
				 * offer returns false even when offerType is null. An unliked offer needs a
				 * non-null offerType, because switching on a null enum throws
				 * NullPointerException.
				 */
				@JsonIgnore
				public boolean isLikeable() {
					if (iLike)
						return false;
					switch (offerType) {
						case BonusCard:
							return false;
						default:
							return true;
					}
				}

				/**
				 * Builds a placeholder whose only set field is offerType LastFakeOffer, which
				 * OfferType.getLayoutForOffer maps to lookbook_lastoffer_layout. Every other field
				 * keeps its default, so id is 0 and title is null. The private field is set
				 * directly, since this method is inside the class.
				 */
				public static Offer obtainLastFakeOffer() {
					Offer offer = new Offer();
					offer.offerType = OfferType.OfferTypeEnum.LastFakeOffer;
					return offer;
				}

				/**
				 * Same as obtainLastFakeOffer, but tagged LastFakeOfferInLastLookbook, which
				 * selects lookbook_lastoffer_in_last_lookbook_layout.
				 */
				public static Offer obtainLastFakeOfferInLastLookbook() {
					Offer offer = new Offer();
					offer.offerType = OfferType.OfferTypeEnum.LastFakeOfferInLastLookbook;
					return offer;
				}
			}
		}
	}
}
