/*
 * Shared constants, available unqualified in classes that implement this interface: server and
 * local storage roots, setting keys, audio and drawing sizes, Handler message codes, playback
 * event codes, news categories, and content category folders and ids.
 */
package com.bellenor.hipupiano.util;

public interface Constants {
	
	/**
	 * The content server; the system property hipupiano.server points it elsewhere.
	 */
	public static final String ROOT_REMOTE=System.getProperty("hipupiano.server", "http://203.0.113.10");

	/**
	 * Local content root; ROOT_LOCAL_NEWS is derived from it by appending "/news".
	 */
	public static final String ROOT_LOCAL = "/mnt/sdcard/tanqinba/piano";
	public static final String ROOT_LOCAL_NEWS = ROOT_LOCAL + "/news";
	/**
	 * Gates the CommonUtils logging wrappers; false silences them all.
	 */
	public static final boolean DEBUG = true;
	public static final String KEY = "set";

	public static final String HAND = "hand";
	public static final String HAND_LEFT = "hand_left";
	public static final String HAND_RIGHT = "hand_right";
	public static final String HAND_OFF = "hand_off";
	public static final String HAND_TWO = "hand_two";

	public static final String PAGETURING = "pageturing";
	public static final String CENTER = "center";
	public static final String END = "end";

	public static final int MAX_CACHEDBLOCKSIZE = 300;
	public static final String CONFIG = "config";
	public static final String CHROMA_PERCENT_TH = "chromaPercentTh";
	public static final String CHROMA_SNR_TH = "chromaEnergyTh";

	public static final int AUDIO_RECORD_LEN = 4096;
	public static final int AUDIO_RECORD_DELAY = 260;

	/**
	 * Codes are not unique across groups: 3 is both MSG_WAIT_PLAY and MSG_NEWS_REMOTE_FINISHED,
	 * and 4 both MSG_RESUME and MSG_GETCATEGORY_FINISHED, so a code is only meaningful to the
	 * handler that expects it.
	 */
	public static final int MSG_STOP = 0;
	public static final int MSG_PLAYING = 1;
	public static final int MSG_PAUSE = 2;
	public static final int MSG_WAIT_PLAY = 3;
	public static final int MSG_RESUME = 4;
	public static final int MSG_COUNTDOWN = 5;
	public static final int MSG_NEWS_REMOTE_FINISHED = 3;
	public static final int MSG_GETCATEGORY_FINISHED = 4;
	public static final int MSG_DRAW_INVALIDATE = 11;
	public static final int MSG_BOOKDOWNLOAD_FINISHED = 17;
	public static final int MSG_BOOKDOWNLOAD_START = 18;
	public static final int MSG_BOOKDOWNLOAD_ING = 19;
	public static final int MSG_BOOKDOWNLOAD_FAILED = 20;
	public static final int MSG_APPEXIT_REQUEST = 33;
	public static final int MSG_QIMENG_REQUEST = 50;
	public static final int MSG_KAOJI_REQUEST = 49;
	public static final int MSG_JICHU_REQUEST = 51;
	public static final int MSG_SOUCANG_REQUEST = 52;
	public static final int MSG_GUDIAN_REQUEST = 53;
	public static final int MSG_ALLBOOK_REQUEST = 54;

	public static final int EVENT_FINISH = 0;
	public static final int EVENT_START = 1;
	public static final int EVENT_RESTART = 2;
	public static final int EVENT_RESUME = 3;
	public static final int EVENT_PAUSE = 4;

	/**
	 * Each news category pairs an int code with its display name.
	 */
	public static final int NEWS_EXAM_DESC = 1;
	public static final String NEWS_EXAM_DESC_NAME = "考级简章";
	public static final int NEWS_EXAM_PLACE = 2;
	public static final String NEWS_EXAM_PLACE_NAME = "考场查询";
	public static final int NEWS_EXAM_SCORE = 3;
	public static final String NEWS_EXAM_SCORE_NAME = "考级成绩";
	public static final int NEWS_EXAM_GUIDE = 4;
	public static final String NEWS_EXAM_GUIDE_NAME = "考级指导";

	/**
	 * CommonUtils.getCreateDate formats with this, and getTitleDate cuts the result at offsets 4
	 * and 6, so the pattern must keep four year digits followed by two month digits.
	 */
	public static final String FORMATE_CREATE_DATE_DB = "yyyyMMdd";

	public static final float SCALE_DRAW = 1.0322f;
	public static final float SCALE_PIC = 1.0f;
	public static final int PAGE_WIDTH = 1240;
	public static final int PAGE_HEIGHT = 1754;
	/**
	 * Folder names end in '/' so they can be appended to a path and followed directly by a file
	 * name.
	 */
	public static final String SHOUCANG = "shoucang/";
	public static final String GUDIAN = "gudian/";
	public static final String LIUXING = "liuxing/";
	public static final String JICHU = "jichu/";
	public static final String JICHU_CN = "基础";
	public static final String CHENGREN = "chengren/";
	public static final String KAOJI = "kaoji/";
	public static final String KAOJI_CN = "考级";
	public static final String QIMENG = "qimeng/";
	public static final String QIMENG_CN = "启蒙";
	public static final String BANZOU = "yuequ/";
	/**
	 * Category ids are fixed numbers, not positions, and follow no order: KAOJI is 15 while QIMENG
	 * is 20.
	 */
	public static final int ID_CATEGORY_GUDIAN = 18;
	public static final int ID_CATEGORY_SOUCANG = 19;
	public static final int ID_CATEGORY_QIMENG = 20;
	public static final int ID_CATEGORY_JICHU = 22;
	public static final int ID_CATEGORY_KAOJI = 15;

}
