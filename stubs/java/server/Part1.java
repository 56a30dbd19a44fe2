/*
 * Stand-in for the app's server (part of its replacement, see ApiServer), methods part 1: accounts, cities,
 * content, categories and lookbooks, likes, adverts, new trophies, special offers, markets and shops,
 * short offers, entering shops and scanning codes. Each reply is computed from the State and the request.
 */
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.responseobjects.AccountData;
import pl.norroria.hop2shop.api.responseobjects.ChangeFavouriteResponse;
import pl.norroria.hop2shop.api.responseobjects.CitiesResponse;
import pl.norroria.hop2shop.api.responseobjects.DistrictsResponse;
import pl.norroria.hop2shop.api.responseobjects.FavouritePageResponse;
import pl.norroria.hop2shop.api.responseobjects.GetScansResponse;
import pl.norroria.hop2shop.api.responseobjects.LoginResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbookSeenResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.api.responseobjects.MarketingSeenResponse;
import pl.norroria.hop2shop.api.responseobjects.MarketsResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.NewTrophiesResponse;
import pl.norroria.hop2shop.api.responseobjects.Points;
import pl.norroria.hop2shop.api.responseobjects.ProfileResponse;
import pl.norroria.hop2shop.api.responseobjects.RegisterResponse;
import pl.norroria.hop2shop.api.responseobjects.ScanCodeResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopEnterResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopsActionOffersResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopsResponse;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;
import pl.norroria.hop2shop.api.responseobjects.SpecialOffersResponse;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse;
import server.ApiServer.Call;
import server.ApiServer.Fail;
import server.State.Player;
import server.State.ShopDef;

class Part1 {

	/** The reply to the call, or null when the method is not one of part 1. */
	static Object handle(State s, Call c) {
		Player p = c.player;
		switch (c.method) {
		case "addAccountData":
			return addAccountData(s, c.keys("password", "firstName", "lastName", "email", "dob", "sex", "phone", "fid", "district"));
		case "authenticate": {
			Player q = s.byEmail(c.keys("email", "password").text2("email"));
			if (q == null || q.password == null || !q.password.equals(c.text2("password")))
				throw new Fail("_login");
			return login(s, c, q);
		}
		case "authenticateFacebook": {
			// The token can't be checked here: the id the sign-in gave is taken as it is.
			String id = c.keys("id", "token").text2("id");
			for (Player q : s.players.values())
				if (id != null && id.equals(q.fbid))
					return login(s, c, q);
			throw new Fail("_facebook");
		}
		case "sendPassword": {
			Player q = s.byEmail(c.keys("email").text("email"));
			if (q == null)
				throw new Fail("_email_unknown");
			q.password = State.random("abcdefghjkmnpqrstuvwxyz23456789", 8);
			ApiServer.log("e-mail to " + q.email + ": your new password is " + q.password);
			return new SimpleResponse();
		}
		case "getAccountData": {
			AccountData.Player a = new AccountData.Player();
			a.setName(p.name);
			a.setLastName(p.lastName == null ? "-" : p.lastName);
			a.setPhone(p.phone == null ? "" : p.phone);
			a.setSex(p.sex);
			a.setBirthDate(p.birthDate);
			a.setShareLikes(p.shareLikes);
			a.setShowAds(p.showAds);
			a.setDistrict(p.district);
			a.setCity(s.district(p.district) == null ? 0 : s.district(p.district).city);
			AccountData r = new AccountData();
			r.setPlayer(a);
			return r;
		}
		case "updateAccountData":
			return updateAccountData(s, c.keys("name", "lastName", "dob", "sex", "shareLikes", "phone", "showAds", "district"), p);
		case "deleteAccount":
			s.players.remove(p.id);
			s.sessions.values().removeIf(id -> id == p.id);
			s.friendships.removeIf(f -> f.a == p.id || f.b == p.id);
			s.gifts.removeIf(g -> g.from == p.id || g.to == p.id);
			s.invites.removeIf(i -> (Long) i[0] == p.id);
			return new SimpleResponse();
		case "getCities": {
			CitiesResponse r = new CitiesResponse();
			r.setCities(new ArrayList<>(s.d.cities));
			return r;
		}
		case "getDistricts": {
			long city = c.keys("city").num("city");
			ArrayList<DistrictsResponse.District> list = new ArrayList<>();
			for (State.District x : s.d.districts)
				if (x.city == city) {
					DistrictsResponse.District d = new DistrictsResponse.District();
					d.setId(x.id);
					d.setName(x.name);
					list.add(d);
				}
			if (list.isEmpty())
				throw new Fail("_city");
			DistrictsResponse r = new DistrictsResponse();
			r.setCities(list);
			return r;
		}
		case "getHTML": {
			String html = s.d.html.get(c.keys("code").text2("code"));
			return html == null ? "" : html;
		}
		case "getYouTube":
			return s.d.youtube;
		case "getMyCategory":
			return myCategory(s, p);
		case "categorySelected":
			category(s, c.keys("category").num("category"));
			return new SimpleResponse();
		case "getLookbooksForCategory":
			return lookbooks(s, category(s, c.keys("category").num("category")), p);
		case "lookbookOpen":
			lookbook(s, c.keys("lookbook").num("lookbook"));
			return new SimpleResponse();
		case "lookbookViewedCompletely": {
			State.LookbookDef l = lookbook(s, c.keys("lookbook").num("lookbook"));
			LookbookSeenResponse r = new LookbookSeenResponse();
			if (p.seenLookbooks.add(l.id) && l.points > 0) {
				s.add(p, l.points, "LOOKBOOK", "Obejrzany lookbook: " + l.title, 0);
				r.setPointsForLookbook(l.points);
			}
			r.setPlayerPoints(s.total(p));
			return r;
		}
		case "addPageToFavourite":
		case "removePageFromFavourite": {
			long id = c.keys("offerId").num("offerId");
			if (!s.offers.containsKey(id))
				throw new Fail("_offer");
			if (c.method.startsWith("add"))
				p.likes.add(id);
			else
				p.likes.remove(id);
			ChangeFavouriteResponse r = new ChangeFavouriteResponse();
			r.setAllMyLikes(p.likes.size());
			r.setAllOfferLikes(s.likesOf(id));
			return r;
		}
		case "getFavouritePage":
			return favouritePage(s, c.keys("phone", "shop").text2("phone"), p);
		case "getRecommendationLink": {
			Offer o = s.offers.get(c.keys("offer").num("offer"));
			return o == null ? "" : s.d.recommendation.replace("{title}", o.getTitle()).replace("{name}", String.valueOf(p.name));
		}
		case "marketingSeen": {
			long id = c.keys("id").num("id");
			MarketingSeenResponse r = new MarketingSeenResponse();
			for (State.Ad ad : s.d.advertisements)
				if (ad.id == id && p.seenAds.add(id) && ad.points > 0) {
					s.add(p, ad.points, "AD", "Obejrzana reklama", 0);
					r.setPoints(ad.points);
				}
			r.setPlayerPoints(s.total(p));
			return r;
		}
		case "getNewTrophies": {
			NewTrophiesResponse r = new NewTrophiesResponse();
			r.setPoints(s.total(p));
			if (p.trophiesShown < p.trophies.size())
				r.setTrophy(trophy(s, p.trophies.get(p.trophiesShown++)));
			return r;
		}
		case "getSpecialOferts":
			return specialOffers(s, p);
		case "findNearestMarket":
			return markets(s, c.keys("longitude", "latitude", "partnerId"), p);
		case "getShopsForMarket":
			return shops(s, c.keys("marketId").num("marketId"), p);
		case "getActionOffersForShop": {
			ShopDef shop = shop(s, c.keys("shopId").num("shopId"));
			ShopsActionOffersResponse r = new ShopsActionOffersResponse();
			r.setShopName(shop.name);
			r.setAddress(shop.address);
			r.setOffersToScan(scanOffers(s, shop).size());
			r.setPointsForEnter(State.today().equals(p.entered.get(shop.id)) ? 0 : shop.pointsForEnter);
			r.setPointsForPayment(shop.pointsForPayment);
			r.setBonusCard(shop.bonusCard);
			r.setFavouriteOffers(s.offers(shop.offers, p));
			return r;
		}
		case "getScans": {
			// The app sends the shop's id under "partner".
			ShopDef shop = shop(s, c.keys("partner").num("partner"));
			GetScansResponse r = new GetScansResponse();
			r.setName(shop.name);
			r.setAddress(shop.address);
			r.setOffers(s.offers(scanOffers(s, shop), p));
			return r;
		}
		case "getNearestShops":
			return nearestShops(s, c.keys("longitude", "latitude"), p);
		case "getShortOffer": {
			c.keys("longitude", "latitude", "box", "becon", "sid");
			String sid = c.text("sid");
			// The Wi-Fi value is "SSID,level".
			ShopDef shop = s.shopFor(box(c), c.text("becon"), sid == null || !sid.contains(",") ? sid : sid.substring(0, sid.lastIndexOf(',')));
			ShortOfferResponse r = new ShortOfferResponse();
			if (shop != null) {
				r.setShortOffers(shortOffers(s, shop, p));
				r.setShop(shop.id);
			}
			return r;
		}
		case "shopEnter":
			return shopEnter(s, c.keys("box", "becon", "longitude", "latitude"), p);
		case "scanCode":
			return scanCode(s, c.keys("code").text("code"), p);
		default:
			return null;
		}
	}

	private static LoginResponse login(State s, Call c, Player q) {
		LoginResponse r = State.copy(s.d.login);
		r.setSessionId(c.cookie = s.openSession(q));
		return r;
	}

	private static RegisterResponse addAccountData(State s, Call c) {
		String email = c.text2("email"), fbid = c.text2("fid"), password = c.text2("password");
		State.District district = s.district(c.num("district"));
		if (fbid == null && (email == null || !email.contains("@")))
			throw new Fail("_email");
		if (email != null && s.byEmail(email) != null || fbid != null && s.players.values().stream().anyMatch(q -> fbid.equals(q.fbid)))
			throw new Fail("_account_exists");
		if (fbid == null && password == null)
			throw new Fail("_password");
		if (district == null)
			throw new Fail("_district");
		Player p = new Player();
		p.id = s.nextId++;
		p.email = email;
		p.fbid = fbid;
		// A Facebook account gets no password (the app sends the text "null" for it).
		p.password = fbid == null ? password : null;
		p.name = c.text2("firstName") != null ? c.text2("firstName") : email != null ? email.substring(0, email.indexOf('@')) : "Gracz";
		p.lastName = c.text2("lastName") != null ? c.text2("lastName") : "-";
		if (c.text2("dob") != null)
			p.birthDate = c.text2("dob");
		p.sex = "MAN".equals(c.text("sex")) ? AddAccountData.Sex.MAN : AddAccountData.Sex.WOMAN;
		p.phone = c.text2("phone");
		p.district = district.id;
		s.players.put(p.id, p);
		// Whoever invited this phone becomes a (pending) friend and earns the invitation points.
		int points = 0;
		for (Object[] invite : new ArrayList<>(s.invites)) {
			Player inviter = s.players.get((Long) invite[0]);
			if (inviter != null && invite[1].equals(State.phone(p.phone))) {
				State.Friendship f = new State.Friendship();
				f.a = inviter.id;
				f.b = p.id;
				s.friendships.add(f);
				s.add(inviter, s.d.invitation.getPoints(), "FRIEND", "Zaproszony znajomy dołączył: " + p.name, 0);
				points += s.d.invitation.getPoints();
				s.invites.remove(invite);
			}
		}
		// Gifts sent to this phone before reach the new player now.
		for (State.Gift g : s.gifts)
			if (g.to == 0 && g.phone.equals(State.phone(p.phone))) {
				g.to = p.id;
				g.realized = true;
				Offer o = s.offers.get(g.offer);
				if (o.getPoints() != null && o.getPoints().getPoints() > 0)
					s.add(p, o.getPoints().getPoints(), "GIFT", "Prezent od: " + s.players.get(g.from).name, 0);
			}
		RegisterResponse r = new RegisterResponse();
		r.setClientId((int) p.id);
		r.setPointsForInvitation(points);
		r.setSessionId(c.cookie = s.openSession(p));
		return r;
	}

	private static RegisterResponse updateAccountData(State s, Call c, Player p) {
		if (c.text("name") != null)
			p.name = c.text("name");
		if (c.text("lastName") != null)
			p.lastName = c.text("lastName");
		if (c.text("dob") != null)
			p.birthDate = c.text("dob");
		if (c.text("sex") != null)
			p.sex = "MAN".equals(c.text("sex")) ? AddAccountData.Sex.MAN : AddAccountData.Sex.WOMAN;
		p.shareLikes = "true".equals(c.text("shareLikes"));
		p.showAds = "true".equals(c.text("showAds"));
		String phone = State.phone(c.text("phone"));
		if (phone != null && !phone.equals(State.phone(p.phone))) {
			p.phone = c.text("phone");
			p.phoneConfirmed = false;
		}
		// District 0: the app's district list was not touched.
		if (c.num("district") != 0) {
			if (s.district(c.num("district")) == null)
				throw new Fail("_district");
			p.district = c.num("district");
		}
		RegisterResponse r = new RegisterResponse();
		r.setClientId((int) p.id);
		r.setSessionId(c.session);
		return r;
	}

	private static State.CategoryDef category(State s, long id) {
		for (State.CategoryDef x : s.d.categories)
			if (x.id == id)
				return x;
		throw new Fail("_category");
	}

	private static State.LookbookDef lookbook(State s, long id) {
		State.LookbookDef l = s.lookbook(id);
		if (l == null)
			throw new Fail("_lookbook");
		return l;
	}

	private static ShopDef shop(State s, long id) {
		ShopDef shop = s.shops.get(id);
		if (shop == null)
			throw new Fail("_shop");
		return shop;
	}

	static Points points(int n) {
		Points points = new Points();
		points.setPoints(n);
		return points;
	}

	static TrophiesResponse.Trophy trophy(State s, long id) {
		TrophiesResponse.Trophy t = new TrophiesResponse.Trophy();
		for (State.TrophyDef x : s.d.trophies)
			if (x.id == id) {
				t.setName(x.name);
				t.setLogo(x.logo);
				t.setText(x.text);
			}
		return t;
	}

	/** Login points once a day, the categories with the points still to earn in them, and an advert not yet seen. */
	private static MyCategoriesResponse myCategory(State s, Player p) {
		MyCategoriesResponse r = new MyCategoriesResponse();
		if (!State.today().equals(p.loginBonusDay) && s.d.pointsForLogin > 0) {
			p.loginBonusDay = State.today();
			s.add(p, s.d.pointsForLogin, "LOGIN", "Punkty za logowanie", 0);
			r.setPointsForLogin(s.d.pointsForLogin);
		}
		r.setPlayerPoints(s.total(p));
		for (State.Ad ad : s.d.advertisements)
			if (p.showAds && r.getAdvertisement() == null && !p.seenAds.contains(ad.id)) {
				MyCategoriesResponse.Advertisement a = new MyCategoriesResponse.Advertisement();
				a.setId(ad.id);
				a.setCover(ad.cover);
				r.setAdvertisement(a);
			}
		ArrayList<MyCategoriesResponse.Category> list = new ArrayList<>();
		for (State.CategoryDef x : s.d.categories) {
			MyCategoriesResponse.Category cat = new MyCategoriesResponse.Category();
			cat.setId(x.id);
			cat.setName(x.name);
			cat.setCover(x.cover);
			cat.setPartnerId(x.partner);
			cat.setPartnerLogo(s.partner(x.partner).logo);
			if (x.offer != 0)
				cat.setOffer(s.offer(x.offer, p));
			for (State.LookbookDef l : s.d.lookbooks)
				if (l.category == x.id && !p.seenLookbooks.contains(l.id)) {
					cat.setPoints(cat.getPoints() + l.points);
					cat.setBonus(cat.isBonus() || l.bonus);
				}
			list.add(cat);
		}
		r.setCategories(list);
		return r;
	}

	private static LookbooksResponse lookbooks(State s, State.CategoryDef category, Player p) {
		LookbooksResponse r = new LookbooksResponse();
		List<Lookbook> list = new ArrayList<>();
		for (State.LookbookDef l : s.d.lookbooks) {
			if (l.category != category.id)
				continue;
			Lookbook b = new Lookbook();
			b.setId(l.id);
			b.setTitle(l.title);
			b.setCover(l.cover);
			b.setDescription(l.description);
			b.setOfferType(Lookbook.OfferTypeLookbookEnum.Lookbook);
			b.setPoints(points(l.points));
			b.setBonus(l.bonus);
			b.setHasSee(p.seenLookbooks.contains(l.id));
			b.setOffers(new ArrayList<>());
			for (Offer o : s.offers(l.offers, p)) {
				b.getOffers().add(new Lookbook.Offers(o, b.getOffers().size() + 1));
				b.setLikes(b.getLikes() + o.getLikes());
				b.setiLike(b.isiLike() || o.isiLike());
			}
			list.add(b);
			if (b.isHasSee())
				r.setLookbooksAlreadySee(r.getLookbooksAlreadySee() + 1);
			else {
				r.setPoints(r.getPoints() + l.points);
				r.setBonus(r.isBonus() || l.bonus);
			}
		}
		r.setLookbooksToSee(list.size());
		r.setLookbooks(list.toArray(new Lookbook[0]));
		r.setLikes(p.likes.size());
		return r;
	}

	/** The player's own liked offers, or a friend's (found by phone) when that friend shares them. */
	private static FavouritePageResponse favouritePage(State s, String phone, Player p) {
		Player who = phone == null ? p : s.byPhone(phone);
		if (who == null)
			throw new Fail("_phone");
		if (who != p && (s.friendship(p, who) == null || !s.friendship(p, who).confirmed))
			throw new Fail("_friend");
		FavouritePageResponse r = new FavouritePageResponse();
		r.setName(who.name);
		r.setPoints(s.total(who));
		r.setFriends(s.friends(who, true).size());
		r.setOffers(who == p || who.shareLikes ? s.offers(new ArrayList<>(who.likes), p) : new ArrayList<>());
		r.setOffersNumber(r.getOffers().size());
		return r;
	}

	private static SpecialOffersResponse specialOffers(State s, Player p) {
		ArrayList<SpecialOffersResponse.SpecialOffer> list = new ArrayList<>();
		for (State.Special x : s.d.specialOffers) {
			SpecialOffersResponse.SpecialOffer so = new SpecialOffersResponse.SpecialOffer();
			so.setId(x.id);
			so.setTitle(x.title);
			so.setPartnerId(x.partner);
			so.setPartnerLogo(s.partner(x.partner).logo);
			so.setText1(x.text1);
			so.setText2(x.text2);
			so.setText3(x.text3);
			so.setOffers(new ArrayList<>());
			for (Offer o : s.offers(x.offers, p)) {
				SpecialOffersResponse.SpecialOffer.OfferWrapper w = new SpecialOffersResponse.SpecialOffer.OfferWrapper();
				w.setOfferOrder(so.getOffers().size() + 1);
				w.setOffer(o);
				so.getOffers().add(w);
			}
			list.add(so);
		}
		SpecialOffersResponse r = new SpecialOffersResponse();
		r.setSpecialOfers(list);
		return r;
	}

	/** Squared distance in microdegrees, longitude scaled by the latitude. */
	static double distance(State.MarketDef m, long latitude, long longitude) {
		double dLat = m.latitude - latitude, dLng = (m.longitude - longitude) * Math.cos(Math.toRadians(latitude / 1e6));
		return dLat * dLat + dLng * dLng;
	}

	/** Points the player can still earn in the shop: today's entry and the codes not scanned yet. */
	static int shopPoints(State s, ShopDef shop, Player p) {
		int n = State.today().equals(p.entered.get(shop.id)) ? 0 : shop.pointsForEnter;
		for (State.ScanDef x : s.d.scanCodes)
			if (x.shop == shop.id && !p.scanned.contains(x.code))
				n += x.points;
		return n;
	}

	private static MarketsResponse markets(State s, Call c, Player p) {
		long latitude = c.num("latitude"), longitude = c.num("longitude"), partner = c.num("partnerId");
		ArrayList<MarketsResponse.Market> list = new ArrayList<>();
		List<State.MarketDef> defs = new ArrayList<>(s.d.markets);
		defs.sort(Comparator.comparingDouble(m -> distance(m, latitude, longitude)));
		for (State.MarketDef x : defs) {
			MarketsResponse.Market m = new MarketsResponse.Market();
			boolean hasPartner = partner == 0;
			for (ShopDef shop : s.shops.values())
				if (shop.market == x.id) {
					m.setPoints(m.getPoints() + shopPoints(s, shop, p));
					hasPartner |= shop.partner == partner;
				}
			if (!hasPartner)
				continue;
			m.setMarketId(x.id);
			m.setName(x.name);
			m.setAddress(x.address);
			m.setLatitude(x.latitude);
			m.setLongitude(x.longitude);
			list.add(m);
		}
		MarketsResponse r = new MarketsResponse();
		r.setMarkets(list);
		return r;
	}

	private static ShopsResponse shops(State s, long market, Player p) {
		if (s.market(market) == null)
			throw new Fail("_market");
		ArrayList<ShopsResponse.Shop> list = new ArrayList<>();
		for (ShopDef x : s.shops.values()) {
			if (x.market != market)
				continue;
			ShopsResponse.Shop shop = new ShopsResponse.Shop();
			shop.setShopId(x.id);
			shop.setLogo(s.partner(x.partner).logo);
			shop.setPoints(shopPoints(s, x, p));
			shop.setFavourite(p.likes.stream().anyMatch(id -> s.offerPartner.get(id) != null && s.offerPartner.get(id) == x.partner));
			shop.setPointsForEnter(x.pointsForEnter > 0 && !State.today().equals(p.entered.get(x.id)));
			shop.setPointsForScan(s.d.scanCodes.stream().anyMatch(code -> code.shop == x.id && !p.scanned.contains(code.code)));
			shop.setPointsForPayment(x.pointsForPayment > 0);
			list.add(shop);
		}
		ShopsResponse r = new ShopsResponse();
		r.setShops(list);
		return r;
	}

	/** Shops whose partner's offers the player likes, nearest first. */
	private static ProfileResponse nearestShops(State s, Call c, Player p) {
		long latitude = c.num("latitude"), longitude = c.num("longitude");
		List<ShopDef> defs = new ArrayList<>(s.shops.values());
		defs.sort(Comparator.comparingDouble(x -> distance(s.market(x.market), latitude, longitude)));
		ArrayList<ProfileResponse.Shop> list = new ArrayList<>();
		for (ShopDef x : defs) {
			ProfileResponse.Shop shop = new ProfileResponse.Shop();
			for (Player q : s.players.values()) {
				long liked = q.likes.stream().filter(id -> s.offerPartner.get(id) != null && s.offerPartner.get(id) == x.partner).count();
				if (liked > 0)
					shop.setLikePlayers(shop.getLikePlayers() + 1);
				if (q == p)
					shop.setiLike((int) liked);
			}
			if (shop.getiLike() == 0)
				continue;
			shop.setId(x.id);
			shop.setLogo(s.partner(x.partner).logo);
			list.add(shop);
		}
		ProfileResponse r = new ProfileResponse();
		r.setShops(list);
		r.setFriends(s.friends(p, true).size());
		r.setShopNumber(list.size());
		return r;
	}

	private static List<Long> scanOffers(State s, ShopDef shop) {
		List<Long> ids = new ArrayList<>();
		for (State.ScanDef x : s.d.scanCodes)
			if (x.shop == shop.id && x.offer != 0)
				ids.add(x.offer);
		return ids;
	}

	private static ArrayList<ShortOfferResponse.ShortOfferWrapper> shortOffers(State s, ShopDef shop, Player p) {
		ArrayList<ShortOfferResponse.ShortOfferWrapper> list = new ArrayList<>();
		for (Offer o : s.offers(shop.marketing, p)) {
			ShortOfferResponse.ShortOfferWrapper w = new ShortOfferResponse.ShortOfferWrapper();
			w.setMarketing(o);
			list.add(w);
		}
		return list;
	}

	/** The audio box id, "0" and "null" meaning none. */
	private static String box(Call c) {
		return "0".equals(c.text("box")) ? null : c.text("box");
	}

	/** Entry points once a day per shop. */
	private static ShopEnterResponse shopEnter(State s, Call c, Player p) {
		ShopDef shop = s.shopFor(box(c), c.text("becon"), null);
		if (shop == null)
			throw new Fail("_shop");
		ShopEnterResponse r = new ShopEnterResponse();
		if (!State.today().equals(p.entered.put(shop.id, State.today())) && shop.pointsForEnter > 0) {
			s.add(p, shop.pointsForEnter, "VISIT", "Wejście do sklepu " + shop.name, 0);
			r.setPointsForEnter(shop.pointsForEnter);
		}
		r.setPlayerPoints(s.total(p));
		r.setBonusCard(shop.bonusCard != null);
		r.setGifts(new ArrayList<>());
		r.setShopId(shop.id);
		return r;
	}

	/** A shop's code pays once per player: its points, or pointsForBonusCard for a loyalty-card code. */
	private static ScanCodeResponse scanCode(State s, String code, Player p) {
		for (State.ScanDef x : s.d.scanCodes) {
			if (!x.code.equals(code))
				continue;
			if (!p.scanned.add(code))
				throw new Fail("_code_used");
			ShopDef shop = s.shops.get(x.shop);
			ScanCodeResponse r = new ScanCodeResponse();
			s.add(p, x.points, "QR_SCAN", (x.bonusCard ? "Karta stałego klienta w sklepie " : "Kod zeskanowany w sklepie ") + shop.name, x.offer);
			if (x.bonusCard)
				r.setPointsForBonusCard(x.points);
			else
				r.setPoints(x.points);
			r.setPlayerPoints(s.total(p));
			r.setShortOffers(shortOffers(s, shop, p));
			r.setShop(shop.id);
			return r;
		}
		throw new Fail("_code");
	}
}
