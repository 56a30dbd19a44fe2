/*
 * Stand-in for the app's server (part of its replacement, see ApiServer): the server's state, held in
 * memory only. start() seeds it from one plain data file (stubs/data/server.json, or the file named by the
 * system property h2s.server.data); "{base}" in that file becomes the server's own address, so images
 * point at the placeholders it serves itself.
 */
package server;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.responseobjects.ApiFile;
import pl.norroria.hop2shop.api.responseobjects.BonusEventsResponse;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;
import pl.norroria.hop2shop.api.responseobjects.CitiesResponse;
import pl.norroria.hop2shop.api.responseobjects.CreditCardsResponse;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.InvitationScreenResponse;
import pl.norroria.hop2shop.api.responseobjects.LoginResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.api.responseobjects.OfferType.OfferTypeEnum;
import pl.norroria.hop2shop.api.responseobjects.PigsResponse;
import pl.norroria.hop2shop.api.responseobjects.ProvidersResponse;
import pl.norroria.hop2shop.api.responseobjects.ShopsActionOffersResponse;

public class State {

	/** The data file, field for field. */
	public static class Data {
		public int version;
		public LoginResponse login;
		public int pointsForLogin, minPointsForFundations, minPointsForFriends;
		public String youtube, recommendation, fundationText1, fundationText2;
		public Map<String, String> html;
		public InvitationScreenResponse invitation;
		public List<CitiesResponse.City> cities;
		public List<District> districts;
		public List<Partner> partners;
		public List<Offer> offers;
		public List<CategoryDef> categories;
		public List<LookbookDef> lookbooks;
		public List<Ad> advertisements;
		public List<Special> specialOffers;
		public List<MarketDef> markets;
		public List<ShopDef> shops;
		public List<ScanDef> scanCodes;
		public List<FundationsResponse.Prize> prizes;
		public List<FundationsResponse.BonusCard> bonusCards;
		public List<TrophyDef> trophies;
		public List<ProvidersResponse.Provider> providers;
		public List<CardsResponse.Card> cardTemplates;
		public List<BonusTask> bonusTasks;
		public List<Player> players;
		public List<Friendship> friendships;
	}

	public static class District { public long id, city; public String name; }
	public static class Partner { public long id; public String name, logo; }
	public static class CategoryDef { public long id, partner, offer; public String name; public ApiFile cover; }
	public static class LookbookDef { public long id, category; public String title, description; public ApiFile cover; public boolean bonus; public int points; public List<Long> offers; }
	public static class Ad { public long id; public ApiFile cover; public int points; }
	public static class Special { public long id, partner; public String title, text1, text2, text3; public List<Long> offers; }
	/** Coordinates in microdegrees, as the app sends them. */
	public static class MarketDef { public long id; public String name, address; public int latitude, longitude; }
	public static class ShopDef {
		public long id, market, partner;
		public String name, address;
		public int pointsForEnter, pointsForPayment;
		public ShopsActionOffersResponse.BonusCard bonusCard;
		/** What leads to the shop: audio box ids, beacon UUIDs, Wi-Fi SSIDs. */
		public List<String> boxes, beacons, ssids;
		/** Offers shown in the shop, and the marketing offers of its welcome dialog. */
		public List<Long> offers, marketing;
	}
	/** A shop's scan code (points, or pointsForBonusCard when bonusCard), with the Scanner offer it belongs to. */
	public static class ScanDef { public String code; public long shop, offer; public int points; public boolean bonusCard; }
	/** Earned once the player's history holds count entries of kind. */
	public static class TrophyDef { public long id; public String name, text, kind; public ApiFile logo; public int count; }
	/** Element n of the task shows once the history holds n entries of kind; all three credit task.points. */
	public static class BonusTask { public String kind; public BonusEventsResponse.Task task; }
	/** a invited b. */
	public static class Friendship { public long a, b; public boolean confirmed; }
	public static class Gift { public long id, from, to, offer; public String phone; public long date; public boolean realized; }
	/** One history line. kind: VISIT, QR_SCAN, PAYMENT, LOGIN, LOOKBOOK, AD, BONUS, AWARD, SUBVENTION, FRIEND, GIFT. */
	public static class Entry { public String date, kind, text; public int points; public long scannerId; }

	public static class Player {
		public long id;
		public String email, password, fbid, name, birthDate = "1995-01-01", phone;
		public String lastName = "-";
		public AddAccountData.Sex sex = AddAccountData.Sex.WOMAN;
		public boolean phoneConfirmed, shareLikes = true, showAds = true;
		public long district;
		public List<Entry> history = new ArrayList<>();
		public Set<Long> likes = new LinkedHashSet<>();
		public List<PigsResponse.Pig> pigs = new ArrayList<>();
		public List<CardsResponse.Card> cards = new ArrayList<>();
		public List<CreditCardsResponse.Card> creditCards = new ArrayList<>();
		public Set<Long> seenLookbooks = new HashSet<>(), seenAds = new HashSet<>(), sentGifts = new HashSet<>(), doneTasks = new HashSet<>();
		public Set<String> scanned = new HashSet<>();
		/** prize id to its code; shop id to the day of the last paid entry. */
		public Map<Long, String> prizes = new LinkedHashMap<>();
		public Map<Long, String> entered = new HashMap<>();
		public List<Long> trophies = new ArrayList<>();
		public int trophiesShown;
		public String loginBonusDay, pendingPhone, pendingCode;
	}

	static final ObjectMapper MAPPER = JsonMapper.builder().enable(MapperFeature.REQUIRE_SETTERS_FOR_GETTERS)
			.disable(SerializationFeature.FAIL_ON_EMPTY_BEANS).serializationInclusion(JsonInclude.Include.NON_NULL).build();
	static final SecureRandom RANDOM = new SecureRandom();

	final Data d;
	final String base;
	final Map<Long, Offer> offers = new HashMap<>();
	final Map<Long, Long> offerPartner = new HashMap<>();
	final Map<Long, ShopDef> shops = new LinkedHashMap<>();
	final Map<Long, Player> players = new LinkedHashMap<>();
	final Map<String, Long> sessions = new HashMap<>();
	final List<Friendship> friendships;
	final List<Gift> gifts = new ArrayList<>();
	/** Phones invited before they joined: {inviter id, phone}. */
	final List<Object[]> invites = new ArrayList<>();
	long nextId = 1000;

	State(String file, int port) throws IOException {
		base = "http://127.0.0.1:" + port;
		String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
		d = MAPPER.readValue(text.replace("{base}", base), Data.class);
		for (Offer o : d.offers)
			offers.put(o.getId(), o);
		for (CategoryDef c : d.categories)
			for (LookbookDef l : d.lookbooks)
				if (l.category == c.id)
					for (long o : l.offers)
						offerPartner.put(o, c.partner);
		for (ShopDef s : d.shops) {
			shops.put(s.id, s);
			for (long o : s.offers)
				offerPartner.put(o, s.partner);
		}
		for (Player p : d.players)
			players.put(p.id, p);
		friendships = d.friendships;
	}

	// ---- look-ups

	Player byEmail(String email) {
		for (Player p : players.values())
			if (p.email != null && p.email.equalsIgnoreCase(email))
				return p;
		return null;
	}

	Player byPhone(String raw) {
		String phone = phone(raw);
		for (Player p : players.values())
			if (phone != null && phone.equals(phone(p.phone)))
				return p;
		return null;
	}

	/** Digits only, the last nine (a Polish number without its country code); null when none. */
	static String phone(String raw) {
		String digits = raw == null ? "" : raw.replaceAll("[^0-9]", "");
		return digits.isEmpty() ? null : digits.substring(Math.max(0, digits.length() - 9));
	}

	District district(long id) {
		for (District x : d.districts)
			if (x.id == id)
				return x;
		return null;
	}

	Partner partner(long id) {
		for (Partner x : d.partners)
			if (x.id == id)
				return x;
		return null;
	}

	LookbookDef lookbook(long id) {
		for (LookbookDef x : d.lookbooks)
			if (x.id == id)
				return x;
		return null;
	}

	MarketDef market(long id) {
		for (MarketDef x : d.markets)
			if (x.id == id)
				return x;
		return null;
	}

	/** The shop an audio box id, a beacon UUID or a Wi-Fi SSID leads to. */
	ShopDef shopFor(String box, String beacon, String ssid) {
		for (ShopDef s : shops.values())
			if (box != null && s.boxes.contains(box) || beacon != null && s.beacons.stream().anyMatch(beacon::equalsIgnoreCase)
					|| ssid != null && s.ssids.contains(ssid))
				return s;
		return null;
	}

	Player player(String session) {
		Long id = session == null ? null : sessions.get(session);
		return id == null ? null : players.get(id);
	}

	String openSession(Player p) {
		String id = UUID.randomUUID().toString();
		sessions.put(id, p.id);
		return id;
	}

	List<Player> friends(Player p, boolean confirmedOnly) {
		List<Player> list = new ArrayList<>();
		for (Friendship f : friendships)
			if ((f.a == p.id || f.b == p.id) && (f.confirmed || !confirmedOnly))
				list.add(players.get(f.a == p.id ? f.b : f.a));
		return list;
	}

	Friendship friendship(Player p, Player q) {
		for (Friendship f : friendships)
			if (f.a == p.id && f.b == q.id || f.a == q.id && f.b == p.id)
				return f;
		return null;
	}

	// ---- offers as one player sees them

	int likesOf(long offerId) {
		Offer o = offers.get(offerId);
		int n = o == null ? 0 : o.getLikes();
		for (Player p : players.values())
			if (p.likes.contains(offerId))
				n++;
		return n;
	}

	/** A copy of the offer with the player's flags, or null for an unknown id. */
	Offer offer(long id, Player p) {
		Offer o = offers.get(id);
		if (o == null)
			return null;
		o = copy(o);
		o.setLikes(likesOf(id));
		o.setiLike(p.likes.contains(id));
		o.setAlreadySend(p.sentGifts.contains(id));
		o.setAlreadyHas(p.prizes.containsKey(id));
		if (p.prizes.containsKey(id))
			o.setCode1(p.prizes.get(id));
		for (ScanDef s : d.scanCodes)
			if (s.offer == id && p.scanned.contains(s.code))
				o.setAlreadyScaned(true);
		if (o.getOfferType() == OfferTypeEnum.Offer1Code)
			o.setClientId(String.valueOf(p.id));
		return o;
	}

	ArrayList<Offer> offers(List<Long> ids, Player p) {
		ArrayList<Offer> list = new ArrayList<>();
		for (long id : ids)
			if (offers.containsKey(id))
				list.add(offer(id, p));
		return list;
	}

	@SuppressWarnings("unchecked")
	static <T> T copy(T o) {
		try {
			return (T) MAPPER.readValue(MAPPER.writeValueAsBytes(o), o.getClass());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- points

	int total(Player p) {
		int n = 0;
		for (Entry e : p.history)
			n += e.points;
		return n;
	}

	int sum(Player p, String kind) {
		int n = 0;
		for (Entry e : p.history)
			if (e.kind.equals(kind))
				n += e.points;
		return n;
	}

	int count(Player p, String kind) {
		int n = 0;
		for (Entry e : p.history)
			if (e.kind.equals(kind))
				n++;
		return n;
	}

	/** Books points (negative to spend) to the player's history, then awards the trophies and bonus tasks it completes. */
	void add(Player p, int points, String kind, String text, long scannerId) {
		Entry e = new Entry();
		e.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		e.points = points;
		e.kind = kind;
		e.text = text;
		e.scannerId = scannerId;
		p.history.add(e);
		for (TrophyDef t : d.trophies)
			if (!p.trophies.contains(t.id) && count(p, t.kind) >= t.count)
				p.trophies.add(t.id);
		for (int i = 0; i < d.bonusTasks.size(); i++) {
			BonusTask t = d.bonusTasks.get(i);
			if (!p.doneTasks.contains((long) i) && count(p, t.kind) >= 3) {
				p.doneTasks.add((long) i);
				add(p, t.task.getPoints(), "BONUS", "Zadanie ukończone: " + t.task.getPartner(), 0);
			}
		}
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Random text of the given length from the given characters. */
	static String random(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++)
			sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
		return sb.toString();
	}
}
