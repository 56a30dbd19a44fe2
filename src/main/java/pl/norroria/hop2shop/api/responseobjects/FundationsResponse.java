/*
 * Holds the data for giving points away: lists of bonus cards and prizes, two text fields, and
 * minimum point thresholds for fundations and for friends. BonusCard and Prize both extend
 * PrizeBonusCardBase, and the id, points, title and description setters their constructors call
 * are inherited from it. Each nested class can also be built from a LookbooksResponse offer, so
 * offer data can be held in the same form as fetched cards and prizes. Fields marked @JsonIgnore
 * are never read from or written to JSON by Jackson.
 */
package pl.norroria.hop2shop.api.responseobjects;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class FundationsResponse extends GenericResponse {
    private ArrayList<BonusCard> bonusCards;
    private ArrayList<Prize> prizes;
    private String text1;
    private String text2;
    /**
     * Both thresholds read 0 when never set. This class does not compare them with any point
     * amount itself.
     */
    private int minPointsForFundations;
    private int minPointsForFriends;

    public FundationsResponse() {
    }

    public ArrayList<BonusCard> getBonusCards() {
        return bonusCards;
    }

    public void setBonusCards(ArrayList<BonusCard> bonusCards) {
        this.bonusCards = bonusCards;
    }

    public ArrayList<Prize> getPrizes() {
        return prizes;
    }

    public void setPrizes(ArrayList<Prize> prizes) {
        this.prizes = prizes;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getMinPointsForFundations() {
        return minPointsForFundations;
    }

    public void setMinPointsForFundations(int minPointsForFundations) {
        this.minPointsForFundations = minPointsForFundations;
    }

    public int getMinPointsForFriends() {
        return minPointsForFriends;
    }

    public void setMinPointsForFriends(int minPointsForFriends) {
        this.minPointsForFriends = minPointsForFriends;
    }

    /**
     * A card that carries up to five tiered Points values besides the base points. The tiers are
     * null unless they are set or taken from an offer.
     */
    public static class BonusCard extends PrizeBonusCardBase {
        /**
         * Jackson ignores this flag, so a card read from JSON always starts unselected until
         * setSelected changes it.
         */
        @JsonIgnore
        private boolean selected;
        private Points points1;
        private Points points2;
        private Points points3;
        private Points points4;
        private Points points5;

        /**
         * Declared explicitly because adding the offer constructor removes Java's implicit
         * no-argument constructor, which Jackson needs to create the object from JSON.
         */
        public BonusCard() {
        }

        /**
         * Takes the id, base points, the five tiered Points values, the title and the short
         * description from the offer. Description and other offer fields are not taken over. A
         * null offer throws NullPointerException at the first getter.
         */
        public BonusCard(LookbooksResponse.Lookbook.Offers.Offer offer) {
            setId(offer.getId());
            setPoints(offer.getPoints());
            this.points1 = offer.getPoints1();
            this.points2 = offer.getPoints2();
            this.points3 = offer.getPoints3();
            this.points4 = offer.getPoints4();
            this.points5 = offer.getPoints5();
            setTitle(offer.getTitle());
            setShortDescription(offer.getShortDescription());
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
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
    }

    /**
     * drawableId is filled only by the two int-taking constructors or by setDrawableId, never from
     * JSON. The other fields keep whatever the JSON supplies.
     */
    public static class Prize extends PrizeBonusCardBase {
        private ApiFile logo;
        private ApiFile picture;
        @JsonIgnore
        private int drawableId;
        private String condition1;
        private String condition2;
        private boolean promoted;
        private String code1;
        private String codeType;
        private boolean alreadyHas;

        public Prize() {
        }

        /**
         * Takes the id, points, title, description, short description, canBuy and cover from the
         * offer. Logo, picture, conditions, codes and the flags stay null or false.
         */
        public Prize(LookbooksResponse.Lookbook.Offers.Offer offer) {
            setId(offer.getId());
            setPoints(offer.getPoints());
            setTitle(offer.getTitle());
            setDescription(offer.getDescription());
            setShortDescription(offer.getShortDescription());
            setCanBuy(offer.isCanBuy());
            setCover(offer.getCover());
        }

        /**
         * Wraps the plain int in a new Points object. For example, points 100 becomes a Points
         * whose value is 100, and no title is set.
         */
        public Prize(int points, int drawableId) {
            Points p = new Points();
            p.setPoints(points);
            setPoints(p);
            this.drawableId = drawableId;
        }

        /**
         * Sets only the title and drawableId. No points object is assigned here.
         */
        public Prize(String title, int drawableId) {
            this.setTitle(title);
            this.drawableId = drawableId;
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

        public int getDrawableId() {
            return drawableId;
        }

        public void setDrawableId(int drawableId) {
            this.drawableId = drawableId;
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

        public boolean isPromoted() {
            return promoted;
        }

        public void setPromoted(boolean promoted) {
            this.promoted = promoted;
        }

        public String getCode1() {
            return code1;
        }

        public void setCode1(String code1) {
            this.code1 = code1;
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
    }
}
