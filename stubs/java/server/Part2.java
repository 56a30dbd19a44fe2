/*
 * Stand-in for the app's server (part of its replacement, see ApiServer), methods part 2: loyalty cards,
 * phone confirmation, payment cards and piggy banks, friends and invitations, points history, foundations,
 * prizes, gifts, the bonus area and trophies. Each reply is computed from the State and the request.
 */
package server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.responseobjects.BonusEventsResponse;
import pl.norroria.hop2shop.api.responseobjects.BonusResponse;
import pl.norroria.hop2shop.api.responseobjects.BuyTrophyResponse;
import pl.norroria.hop2shop.api.responseobjects.CardsResponse;
import pl.norroria.hop2shop.api.responseobjects.CreditCardsResponse;
import pl.norroria.hop2shop.api.responseobjects.Direction;
import pl.norroria.hop2shop.api.responseobjects.FriendsResponse;
import pl.norroria.hop2shop.api.responseobjects.FundationsResponse;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.api.responseobjects.MyPhoneResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType.OfferTypeEnum;
import pl.norroria.hop2shop.api.responseobjects.PigsResponse;
import pl.norroria.hop2shop.api.responseobjects.Points;
import pl.norroria.hop2shop.api.responseobjects.PointsDetailsResponse;
import pl.norroria.hop2shop.api.responseobjects.PrezentsResponse;
import pl.norroria.hop2shop.api.responseobjects.ProvidersResponse;
import pl.norroria.hop2shop.api.responseobjects.RegisterCardResponse;
import pl.norroria.hop2shop.api.responseobjects.SimpleResponse;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponse;
import pl.norroria.hop2shop.api.responseobjects.TrophiesResponseAll;
import pl.norroria.hop2shop.api.responseobjects.VerifyPhoneResponse;
import server.ApiServer.Call;
import server.ApiServer.Fail;
import server.State.Player;

class Part2 {

	/** The reply to the call, or null when the method is not one of part 2. */
	static Object handle(State s, Call c) {
		Player p = c.player;
		switch (c.method) {
		case "getMyCards": {
			CardsResponse r = new CardsResponse();
			r.setMyCards(new ArrayList<>(p.cards));
			r.setOtherCards(new ArrayList<>());
			for (CardsResponse.Card t : s.d.cardTemplates)
				if (p.cards.stream().noneMatch(card -> card.getName().equalsIgnoreCase(t.getName())))
					r.getOtherCards().add(t);
			return r;
		}
		case "addCard": {
			c.keys("name", "code", "format");
			if (c.text2("name") == null || c.text2("name").isBlank() || c.text2("code") == null || c.text2("code").isBlank())
				throw new Fail("_card");
			CardsResponse.Card card = new CardsResponse.Card();
			card.setPartnerLogo(s.base + "/img/95a5a6/card.png");
			card.setBigLogo(card.getPartnerLogo());
			// A card named after a template takes its logos and description.
			for (CardsResponse.Card t : s.d.cardTemplates)
				if (t.getName().equalsIgnoreCase(c.text2("name")))
					card = State.copy(t);
			card.setId(s.nextId++);
			card.setName(c.text2("name"));
			card.setCode(c.text2("code"));
			card.setFormat(c.text2("format"));
			p.cards.add(card);
			return new SimpleResponse();
		}
		case "removeCard": {
			long id = c.keys("id").num("id");
			if (!p.cards.removeIf(card -> card.getId() == id))
				throw new Fail("_card_unknown");
			return new SimpleResponse();
		}
		case "myPhone": {
			MyPhoneResponse r = new MyPhoneResponse();
			r.setConfirmed(p.phoneConfirmed);
			r.setPhone(p.phone);
			return r;
		}
		case "verifyPhone": {
			String phone = c.keys("phone").text("phone");
			Player other = s.byPhone(phone);
			if (State.phone(phone) == null)
				throw new Fail("_phone");
			if (other != null && other != p && other.phoneConfirmed)
				throw new Fail("_phone_taken");
			VerifyPhoneResponse r = new VerifyPhoneResponse();
			if (p.phoneConfirmed && other == p)
				r.setConfirmed(true);
			else {
				p.pendingPhone = phone;
				p.pendingCode = State.random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
				ApiServer.log("SMS to " + phone + ": your confirmation code is " + p.pendingCode);
			}
			return r;
		}
		case "confirmPhone": {
			String code = c.keys("uuid").text2("uuid");
			if (p.pendingCode == null || code == null || !p.pendingCode.equalsIgnoreCase(code.trim()))
				throw new Fail("_sms_code");
			p.phone = p.pendingPhone;
			p.phoneConfirmed = true;
			p.pendingCode = null;
			return new SimpleResponse();
		}
		case "getProviders": {
			ProvidersResponse r = new ProvidersResponse();
			r.setProviders(new ArrayList<>(s.d.providers));
			return r;
		}
		case "registerCard": {
			c.keys("provider", "card");
			ProvidersResponse.Provider provider = s.d.providers.stream().filter(x -> x.getCode().equals(c.text("provider"))).findFirst()
					.orElseThrow(() -> new Fail("_provider"));
			String digits = c.text("card") == null ? "" : c.text("card").replaceAll("[^0-9]", "");
			if (digits.length() < 4)
				throw new Fail("_card_number");
			CreditCardsResponse.Card card = new CreditCardsResponse.Card();
			card.setId(s.nextId++);
			card.setCode(provider.getName() + " **** " + digits.substring(digits.length() - 4));
			p.creditCards.add(card);
			return new RegisterCardResponse();
		}
		case "findMyCreditCards": {
			CreditCardsResponse r = new CreditCardsResponse();
			r.setCards(new ArrayList<>(p.creditCards));
			return r;
		}
		case "removeCreditCard": {
			Set<Long> ids = new LinkedHashSet<>();
			for (String id : String.valueOf(c.keys("ids").text("ids")).split(","))
				ids.add(p.creditCards.stream().filter(card -> String.valueOf(card.getId()).equals(id.trim())).findFirst()
						.orElseThrow(() -> new Fail("_card_unknown")).getId());
			p.creditCards.removeIf(card -> ids.contains(card.getId()));
			return new SimpleResponse();
		}
		case "findMyPigs": {
			PigsResponse r = new PigsResponse();
			r.setPigs(new ArrayList<>(p.pigs));
			r.setHasCard(!p.creditCards.isEmpty());
			return r;
		}
		case "getFriends":
			return friends(s, p);
		case "makeFriend":
		case "makeFriendOutOfHop": {
			// A member becomes a pending friend; another phone waits until it joins (see addAccountData).
			String phone = State.phone(c.keys("friendPhone").text("friendPhone"));
			Player q = s.byPhone(phone);
			if (phone == null)
				throw new Fail("_phone");
			if (q == p)
				throw new Fail("_phone_own");
			if (q != null && s.friendship(p, q) == null) {
				State.Friendship f = new State.Friendship();
				f.a = p.id;
				f.b = q.id;
				s.friendships.add(f);
			} else if (q == null && s.invites.stream().noneMatch(i -> (Long) i[0] == p.id && i[1].equals(phone)))
				s.invites.add(new Object[] { p.id, phone });
			return friends(s, p);
		}
		case "confirmFriend":
		case "rejectFriend": {
			c.keys("friendPhone");
			Player q = s.byPhone(c.method.equals("confirmFriend") ? c.text2("friendPhone") : c.text("friendPhone"));
			State.Friendship f = q == null ? null : s.friendship(p, q);
			if (f == null || c.method.equals("confirmFriend") && f.a != q.id)
				throw new Fail("_friend");
			if (c.method.equals("confirmFriend"))
				f.confirmed = true;
			else
				s.friendships.remove(f);
			return new SimpleResponse();
		}
		case "invitationScreen":
			return State.copy(s.d.invitation);
		case "getMyPointsDetails":
			return details(s, p);
		case "getFundations": {
			FundationsResponse r = new FundationsResponse();
			r.setBonusCards(new ArrayList<>(s.d.bonusCards));
			r.setPrizes(new ArrayList<>());
			for (FundationsResponse.Prize x : s.d.prizes) {
				FundationsResponse.Prize prize = State.copy(x);
				prize.setAlreadyHas(p.prizes.containsKey(x.getId()));
				prize.setCode1(p.prizes.get(x.getId()));
				r.getPrizes().add(prize);
			}
			r.setText1(s.d.fundationText1);
			r.setText2(s.d.fundationText2);
			r.setMinPointsForFundations(s.d.minPointsForFundations);
			r.setMinPointsForFriends(s.d.minPointsForFriends);
			return r;
		}
		case "supportFundation": {
			c.keys("points", "cardId");
			int points = (int) c.num("points");
			FundationsResponse.BonusCard card = s.d.bonusCards.stream().filter(x -> x.getId() == c.num("cardId")).findFirst()
					.orElseThrow(() -> new Fail("_fundation"));
			boolean offered = false;
			for (Points x : new Points[] { card.getPoints(), card.getPoints1(), card.getPoints2(), card.getPoints3(), card.getPoints4(),
					card.getPoints5() })
				offered |= x != null && x.getPoints() == points;
			if (!offered || points <= 0)
				throw new Fail("_points");
			spend(s, p, points, "SUBVENTION", "Wsparcie: " + card.getTitle());
			return details(s, p);
		}
		case "supportFriend": {
			c.keys("points", "phone");
			Player q = s.byPhone(c.text("phone"));
			int points;
			try {
				points = Integer.parseInt(String.valueOf(c.text("points")).trim());
			} catch (NumberFormatException e) {
				throw new Fail("_points");
			}
			if (points <= 0)
				throw new Fail("_points");
			if (q == null)
				throw new Fail("_phone");
			if (q == p)
				throw new Fail("_phone_own");
			spend(s, p, points, "FRIEND", "Punkty dla: " + q.name);
			s.add(q, points, "FRIEND", "Punkty od: " + p.name, 0);
			return details(s, p);
		}
		case "trophyBuy": {
			// The app sends a prize's id under "trophy".
			long id = c.keys("trophy").num("trophy");
			FundationsResponse.Prize prize = s.d.prizes.stream().filter(x -> x.getId() == id).findFirst().orElseThrow(() -> new Fail("_prize"));
			if (!prize.isCanBuy())
				throw new Fail("_prize_unavailable");
			if (p.prizes.containsKey(id))
				throw new Fail("_prize_owned");
			spend(s, p, prize.getPoints().getPoints(), "AWARD", "Nagroda: " + prize.getTitle());
			String code = "EAN13".equals(prize.getCodeType()) ? ean(13) : "EAN8".equals(prize.getCodeType()) ? ean(8)
					: "NAGRODA-" + id + "-" + State.random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
			p.prizes.put(id, code);
			BuyTrophyResponse r = new BuyTrophyResponse();
			r.setCode(code);
			return r;
		}
		case "givePrezent":
			return givePrezent(s, c.keys("prezentId", "phones"), p);
		case "getMyPrezents":
			return prezents(s, p);
		case "getBonusArea": {
			// The app adds its own two zones to the list.
			BonusResponse r = new BonusResponse();
			r.setBonusZones(new ArrayList<>());
			r.setPoints(s.total(p));
			return r;
		}
		case "getBonusEvents": {
			BonusEventsResponse r = new BonusEventsResponse();
			r.setTasks(new ArrayList<>());
			for (State.BonusTask t : s.d.bonusTasks) {
				BonusEventsResponse.Task task = State.copy(t.task);
				int done = s.count(p, t.kind);
				task.getElem1().setVisible(done >= 1);
				task.getElem2().setVisible(done >= 2);
				task.getElem3().setVisible(done >= 3);
				r.getTasks().add(task);
			}
			return r;
		}
		case "getTrophies": {
			TrophiesResponseAll r = new TrophiesResponseAll();
			r.setTrophies(new ArrayList<>());
			for (State.TrophyDef t : s.d.trophies)
				r.getTrophies().add(Part1.trophy(s, t.id));
			return r;
		}
		case "getTrophyForPlayer": {
			TrophiesResponse r = new TrophiesResponse();
			r.setTrophies(new ArrayList<>());
			for (long id : p.trophies)
				r.getTrophies().add(Part1.trophy(s, id));
			return r;
		}
		default:
			return null;
		}
	}

	/** Takes points off the balance, which never goes below zero. */
	private static void spend(State s, Player p, int points, String kind, String text) {
		if (points > s.total(p))
			throw new Fail("_no_points");
		s.add(p, -points, kind, text, 0);
	}

	/** Random digits ending in a valid EAN check digit. */
	private static String ean(int length) {
		String digits = State.random("0123456789", length - 1);
		int sum = 0;
		for (int i = 0; i < digits.length(); i++)
			sum += (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 == 0 ? 3 : 1);
		return digits + (10 - sum % 10) % 10;
	}

	static FriendsResponse.Friend.Player person(Player q) {
		FriendsResponse.Friend.Player r = new FriendsResponse.Friend.Player();
		r.setId(q.id);
		r.setName(q.name);
		r.setLastName(q.lastName);
		r.setPhone(q.phone);
		r.setSex(q.sex);
		return r;
	}

	private static FriendsResponse friends(State s, Player p) {
		FriendsResponse r = new FriendsResponse();
		r.setFriends(new ArrayList<>());
		for (State.Friendship f : s.friendships) {
			if (f.a != p.id && f.b != p.id)
				continue;
			Player q = s.players.get(f.a == p.id ? f.b : f.a);
			FriendsResponse.Friend friend = new FriendsResponse.Friend();
			friend.setPlayer(person(q));
			friend.setConfirmed(f.confirmed);
			friend.setInvitedByMe(f.a == p.id);
			friend.setLikes(q.shareLikes ? q.likes.size() : 0);
			r.getFriends().add(friend);
		}
		return r;
	}

	/** Sums of the history by kind, and the history itself, newest first. */
	private static PointsDetailsResponse details(State s, Player p) {
		PointsDetailsResponse r = new PointsDetailsResponse();
		r.setPointsTotal(s.total(p));
		r.setPointsForShopEnter(s.sum(p, "VISIT"));
		r.setPointsForScan(s.sum(p, "QR_SCAN"));
		r.setPointsForPayment(s.sum(p, "PAYMENT"));
		r.setPointsForSubvention(-s.sum(p, "SUBVENTION"));
		r.setPointsForGifts(-s.sum(p, "AWARD"));
		r.setMinPointsForFundations(s.d.minPointsForFundations);
		r.setMinPointsForFriends(s.d.minPointsForFriends);
		r.setTasks(new ArrayList<>());
		for (State.Entry e : p.history) {
			PointsDetailsResponse.Task t = new PointsDetailsResponse.Task();
			t.setEventDate(e.date);
			t.setPoints(e.points);
			t.setScannerId(e.scannerId);
			// The app knows four kinds; the others show as PRIZE.
			t.setType(e.kind.matches("VISIT|QR_SCAN|PAYMENT") ? PointsDetailsResponse.Task.Type.valueOf(e.kind) : PointsDetailsResponse.Task.Type.PRIZE);
			t.setText(e.date + "  " + (e.points > 0 ? "+" : "") + e.points + " pkt  " + e.text);
			r.getTasks().add(0, t);
		}
		return r;
	}

	/** Sends a Gift offer to up to prezentLimit phones, once per player; sender and member receivers get its points. */
	private static SimpleResponse givePrezent(State s, Call c, Player p) {
		long id = c.num("prezentId");
		Offer offer = s.offers.get(id);
		if (offer == null || offer.getOfferType() != OfferTypeEnum.Gift)
			throw new Fail("_gift");
		if (p.sentGifts.contains(id))
			throw new Fail("_gift_sent");
		Set<String> phones = new LinkedHashSet<>();
		for (String phone : String.valueOf(c.text("phones")).split(","))
			if (State.phone(phone) != null)
				phones.add(State.phone(phone));
		if (phones.isEmpty())
			throw new Fail("_phone");
		if (phones.size() > offer.getPrezentLimit())
			throw new Fail("_gift_limit");
		int points = offer.getPoints() == null ? 0 : offer.getPoints().getPoints();
		for (String phone : phones) {
			Player q = s.byPhone(phone);
			State.Gift g = new State.Gift();
			g.id = s.nextId++;
			g.from = p.id;
			g.to = q == null ? 0 : q.id;
			g.phone = phone;
			g.offer = id;
			g.date = System.currentTimeMillis();
			g.realized = q != null;
			s.gifts.add(g);
			if (q != null && points > 0)
				s.add(q, points, "GIFT", "Prezent od: " + p.name, 0);
		}
		p.sentGifts.add(id);
		if (points > 0)
			s.add(p, points, "GIFT", "Wysłany prezent: " + offer.getTitle(), 0);
		return new SimpleResponse();
	}

	private static PrezentsResponse prezents(State s, Player p) {
		PrezentsResponse r = new PrezentsResponse();
		r.setGifts(new ArrayList<>());
		for (State.Gift g : s.gifts) {
			if (g.from != p.id && g.to != p.id)
				continue;
			PrezentsResponse.Gift gift = new PrezentsResponse.Gift();
			gift.setRealized(g.realized);
			gift.setDirection(g.from == p.id ? Direction.LEFT : Direction.RIGHT);
			gift.setPlayer(person(s.players.get(g.from)));
			if (g.to != 0)
				gift.setReceiver(person(s.players.get(g.to)));
			else {
				// Someone not (yet) playing: known by the phone only.
				FriendsResponse.Friend.Player receiver = new FriendsResponse.Friend.Player();
				receiver.setName(g.phone);
				receiver.setLastName("");
				receiver.setPhone(g.phone);
				receiver.setSex(AddAccountData.Sex.MAN);
				gift.setReceiver(receiver);
			}
			gift.setMarketing(s.offer(g.offer, p));
			gift.setCreateDate(g.date);
			r.getGifts().add(gift);
		}
		return r;
	}
}
