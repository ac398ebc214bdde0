/*
 * Stand-in for the app's server (ApkConfig.REALM_NAME + "android/zd/*.do"), which can't be had
 * here: the state it keeps. Jokes and their first comments come from stubs/data/jokes.txt;
 * users (by imei), votes, views, comments, feedback and profile edits are kept in
 * memory while it runs. Every method answers from this state; null or false means a bad request.
 * Not thread-safe by itself: JokeServer holds the store's lock around each request.
 */
package com.gartavik.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class JokeStore {

	static class Joke {
		String id, type, contentType, time, image, content;
		int width, height, zan, cai, look;
	}

	static class Review {
		String id, jokeId, time, userId, nike, userIcon, content;
		int zan;
	}

	static class User {
		String userId, imei;
		/** 头像：数字为内置头像编号，否则为 baseUrl 下的路径；性别 "0" 保密、"1" 男、"2" 女 */
		String profile = "0", nike = "", sex = "0", birth = "", xz = "", motto = "";
		/** 上次登录的时间，用来算 isRenew */
		String lastLogin = "";
		Set<String> votes = new HashSet<String>();
	}

	/** 按时间从新到旧，同一时间按 id 从大到小 */
	private static final Comparator<Object> NEWEST_FIRST = new Comparator<Object>() {
		@Override
		public int compare(Object a, Object b) {
			String ta = a instanceof Joke ? ((Joke) a).time : ((Review) a).time;
			String tb = b instanceof Joke ? ((Joke) b).time : ((Review) b).time;
			int c = tb.compareTo(ta);
			if (c != 0) {
				return c;
			}
			int ia = Integer.parseInt(a instanceof Joke ? ((Joke) a).id : ((Review) a).id);
			int ib = Integer.parseInt(b instanceof Joke ? ((Joke) b).id : ((Review) b).id);
			return ib - ia;
		}
	};

	private final Map<String, Joke> jokes = new LinkedHashMap<String, Joke>();
	private final Map<String, Review> reviews = new LinkedHashMap<String, Review>();
	private final Map<String, User> usersByImei = new HashMap<String, User>();
	private final List<String> feedback = new ArrayList<String>();
	private int nextUserId = 10001;
	private int nextReviewId = 1;

	JokeStore(File dataFile) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(dataFile), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				if (line.startsWith("J|")) {
					String[] f = line.split("\\|", 12);
					Joke j = new Joke();
					j.id = f[1];
					j.type = f[2];
					j.contentType = f[3];
					j.time = f[4];
					j.zan = Integer.parseInt(f[5]);
					j.cai = Integer.parseInt(f[6]);
					j.look = Integer.parseInt(f[7]);
					j.image = f[8];
					j.width = f[9].isEmpty() ? 0 : Integer.parseInt(f[9]);
					j.height = f[10].isEmpty() ? 0 : Integer.parseInt(f[10]);
					j.content = f[11];
					jokes.put(j.id, j);
				} else if (line.startsWith("C|")) {
					String[] f = line.split("\\|", 8);
					Review r = new Review();
					r.id = f[1];
					r.jokeId = f[2];
					r.time = f[3];
					r.userId = "";
					r.nike = f[4];
					r.userIcon = f[5];
					r.zan = Integer.parseInt(f[6]);
					r.content = f[7];
					reviews.put(r.id, r);
					nextReviewId = Math.max(nextReviewId, Integer.parseInt(r.id) + 1);
				}
			}
		} finally {
			in.close();
		}
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** 登录：按 imei 找用户，第一次登录时建立 */
	User login(String imei) {
		if (blank(imei)) {
			return null;
		}
		User u = usersByImei.get(imei);
		if (u == null) {
			u = new User();
			u.imei = imei;
			u.userId = String.valueOf(nextUserId++);
			usersByImei.put(imei, u);
		}
		return u;
	}

	/** 该类型有没有比 since 新的段子 */
	boolean isRenew(String type, String since) {
		for (Joke j : jokes.values()) {
			if (j.type.equals(type) && j.time.compareTo(since) > 0) {
				return true;
			}
		}
		return false;
	}

	void setLastLogin(User u) {
		u.lastLogin = now("yyyy-MM-dd HH:mm");
	}

	/** imei 与 uid 须属于同一个已登录的用户 */
	User user(String imei, String uid) {
		User u = blank(imei) ? null : usersByImei.get(imei);
		return u != null && u.userId.equals(uid) ? u : null;
	}

	User userById(String uid) {
		for (User u : usersByImei.values()) {
			if (u.userId.equals(uid)) {
				return u;
			}
		}
		return null;
	}

	Joke joke(String jokeId) {
		return jokeId == null ? null : jokes.get(jokeId);
	}

	/** 某类型的一页段子，新的在前；pageNo 从 1 起 */
	List<Joke> jokePage(String type, int pageNo, int pageSize) {
		List<Joke> all = new ArrayList<Joke>();
		for (Joke j : jokes.values()) {
			if (j.type.equals(type)) {
				all.add(j);
			}
		}
		Collections.sort(all, NEWEST_FIRST);
		return page(all, pageNo, pageSize);
	}

	private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
		int from = (pageNo - 1) * pageSize;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + pageSize)));
	}

	/** 段子的评论，新的在前 */
	List<Review> reviewPage(String jokeId, int pageNo, int pageSize) {
		return page(reviewsOf(jokeId), pageNo, pageSize);
	}

	private List<Review> reviewsOf(String jokeId) {
		List<Review> all = new ArrayList<Review>();
		for (Review r : reviews.values()) {
			if (r.jokeId.equals(jokeId)) {
				all.add(r);
			}
		}
		Collections.sort(all, NEWEST_FIRST);
		return all;
	}

	int reviewCount(String jokeId) {
		return reviewsOf(jokeId).size();
	}

	/** 顶(type "0")或踩("1")段子，每个用户对每个段子各一次 */
	boolean voteJoke(User u, String jokeId, String type) {
		Joke j = joke(jokeId);
		if (j == null || !("0".equals(type) || "1".equals(type)) || !u.votes.add("joke" + type + ":" + jokeId)) {
			return false;
		}
		if ("0".equals(type)) {
			j.zan++;
		} else {
			j.cai++;
		}
		return true;
	}

	/** 顶(type "0")或踩("1")评论，每个用户对每条评论各一次 */
	boolean voteReview(User u, String reviewId, String type) {
		Review r = reviewId == null ? null : reviews.get(reviewId);
		if (r == null || !("0".equals(type) || "1".equals(type)) || !u.votes.add("review" + type + ":" + reviewId)) {
			return false;
		}
		if ("0".equals(type)) {
			r.zan++;
		}
		return true;
	}

	boolean look(String jokeId) {
		Joke j = joke(jokeId);
		if (j == null) {
			return false;
		}
		j.look++;
		return true;
	}

	boolean comment(User u, String jokeId, String content) {
		if (joke(jokeId) == null || blank(content)) {
			return false;
		}
		Review r = new Review();
		r.id = String.valueOf(nextReviewId++);
		r.jokeId = jokeId;
		r.time = now("yyyy-MM-dd HH:mm");
		r.userId = u.userId;
		r.content = content;
		reviews.put(r.id, r);
		return true;
	}

	boolean collect(String jokeId) {
		return joke(jokeId) != null;
	}

	boolean feedback(String content) {
		if (blank(content)) {
			return false;
		}
		feedback.add(content);
		return true;
	}

	List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	void modify(User u, String profile, String nike, String sex, String birth, String xz, String motto) {
		u.profile = profile;
		u.nike = nike;
		u.sex = sex;
		u.birth = birth;
		u.xz = xz;
		u.motto = motto;
	}
}
