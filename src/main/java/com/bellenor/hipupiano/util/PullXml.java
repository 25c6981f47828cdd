/*
 * Parses a score XML stream with a pull parser into a MidiEventInfo holding a sorted note list, a
 * map from system id to vertical extent, and a tempo list. A single String Tag records which
 * container (page, system, segment, note, tempos) is open, so the child tags they share, such as
 * id, pos, bbox and pageBoundingRect, go to that container's object. pos, bbox and
 * pageBoundingRect are built on their start tag and handed over on their end tag. Each finished
 * note is linked to the open page and system and widens that system's top/bottom extent. When a
 * system closes, that extent, shifted by the page id, is stored in the map field, which persists
 * across calls on the same instance.
 */
package com.bellenor.hipupiano.util;

import android.util.Xml;

import com.bellenor.hipupiano.bean.BboxInfo;
import com.bellenor.hipupiano.bean.MidiEventInfo;
import com.bellenor.hipupiano.bean.NoteInfo;
import com.bellenor.hipupiano.bean.PageBoundingRectInfo;
import com.bellenor.hipupiano.bean.PageInfo;
import com.bellenor.hipupiano.bean.PosInfo;
import com.bellenor.hipupiano.bean.SegmentInfo;
import com.bellenor.hipupiano.bean.SystemInfo;
import com.bellenor.hipupiano.bean.Tempo;
import com.bellenor.hipupiano.bean.TopAndBottomInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 解析MIDI XML文件
 */
public class PullXml {
	/**
	 * Element names compared with parser.getName(); the same child names are reused under page,
	 * system, segment and note, so which object they fill depends on Tag.
	 */
	public final String SCORE = "score";
	public final String PAGE = "page";
	public final String NOTE = "note";
	public final String PAGEBOUNDINGRECT = "pageBoundingRect";
	public final String SYSTEM = "system";
	public final String SEGMENT = "segment";
	public final String ID = "id";
	public final String ON = "on";
	public final String OFF = "off";
	public final String POS = "pos";
	public final String X = "x";
	public final String Y = "y";
	public final String BBOX = "bbox";
	public final String LEFT = "left";
	public final String TOP = "top";
	public final String RIGHT = "right";
	public final String BOTTOM = "bottom";
	public final String SUBCHANNEL = "subchannel";
	public final String TRACK = "track";
	public final String TEMPOS = "tempos";
	public final String TEMPO = "tempo";
	public final String TICK = "tick";
	public final String PITCH = "pitch";
	public final String MEASURE_NO = "measure_no"; // 小节号
	/**
	 * Keyed by the integer system id; nothing here clears it, so a second readXml call on the same
	 * instance adds to it and overwrites entries with equal system ids.
	 */
	public Map<Integer, TopAndBottomInfo> map = new HashMap<Integer, TopAndBottomInfo>();

	/**
	 * Created when a system opens, then filled, stored in map and set back to null when that
	 * system closes.
	 */
	private TopAndBottomInfo topandbottom;

	public MidiEventInfo readXml(InputStream inStream)
			throws XmlPullParserException, IOException {
		// Created on START_DOCUMENT, which is the parser's first event, so it exists before any
		// note is added.
		List<NoteInfo> list = null; // 音符list
		PosInfo pos = null; // 节点
		BboxInfo bbox = null; // 节点
		PageInfo page = null; // 节点
		PageBoundingRectInfo pageBoundingRect = null; //节点
		SystemInfo system = null; // 节点
		SegmentInfo segment = null; // 节点
		NoteInfo note = null; // 节点
		List<Tempo> tempolist = null;
		// ntop and nbottom hold the smallest top and largest bottom among the current system's
		// notes; first says whether they have been seeded yet.
		double ntop = 0;
		double nbottom = 0;
		boolean first = false;
		// Starting at PAGE does nothing until a page tag creates page, because the page branch
		// also needs page to be non-null.
		String Tag = PAGE;
		MidiEventInfo MEInfo = new MidiEventInfo();
		// 由android.util.Xml创建一个XmlPullParser实例
		XmlPullParser parser = Xml.newPullParser();
		// 设置输入流 并指明编码方式
		parser.setInput(inStream, "UTF-8");
		int eventtype = parser.getEventType();
		while (eventtype != XmlPullParser.END_DOCUMENT) {
			switch (eventtype) {
			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<NoteInfo>();
				break;
			case XmlPullParser.START_TAG:

				// Each container start tag sets Tag, makes a fresh object and breaks, so its own
				// name is never read as a child.
				if (PAGE.equals(parser.getName())) {
					Tag = PAGE;
					page = new PageInfo();
					break;
				} else if (Tag.equals(PAGE) && null != page) {
					if (ID.equals(parser.getName())) {
						// nextText leaves the parser on this element's end tag, so the loop's
						// next() continues after it.
						page.setId(parser.nextText());
					} else if (POS.equals(parser.getName())) {
						pos = new PosInfo();
					} else if (null != pos) {
						if (X.equals(parser.getName())) {
							// new Double throws NumberFormatException on non-numeric text, which
							// propagates out of readXml.
							pos.setX(new Double(parser.nextText()));
						} else if (Y.equals(parser.getName())) {
							pos.setY(new Double(parser.nextText()));
						}
					} else if (BBOX.equals(parser.getName())) {
						bbox = new BboxInfo();
					} else if (null != bbox) {
						if (LEFT.equals(parser.getName())) {
							bbox.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							bbox.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							bbox.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							bbox.setBottom(new Double(parser.nextText()));
						}
					}else if(PAGEBOUNDINGRECT.equals(parser.getName())){
						pageBoundingRect = new PageBoundingRectInfo();
					} else if(null != pageBoundingRect){					
						if (LEFT.equals(parser.getName())) {
							pageBoundingRect.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							pageBoundingRect.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							pageBoundingRect.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							pageBoundingRect.setBottom(new Double(parser.nextText()));
						}
					}
				}

				if (SYSTEM.equals(parser.getName())) {
					Tag = SYSTEM;
					system = new SystemInfo();
					// Each system gets its own extent holder; it reaches map only at the system's
					// end tag.
					topandbottom = new TopAndBottomInfo();
					break;
				} else if (Tag.equals(SYSTEM) && null != system) {
					if (ID.equals(parser.getName())) {
						system.setId(parser.nextText());
					} else if (POS.equals(parser.getName())) {
						pos = new PosInfo();
					} else if (null != pos) {
						if (X.equals(parser.getName())) {
							pos.setX(new Double(parser.nextText()));
						} else if (Y.equals(parser.getName())) {
							pos.setY(new Double(parser.nextText()));
						}
					} else if (BBOX.equals(parser.getName())) {
						bbox = new BboxInfo();
					} else if (null != bbox) {
						if (LEFT.equals(parser.getName())) {
							bbox.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							bbox.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							bbox.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							bbox.setBottom(new Double(parser.nextText()));
						}
					}else if(PAGEBOUNDINGRECT.equals(parser.getName())){
						pageBoundingRect = new PageBoundingRectInfo();
					} else if(null != pageBoundingRect){					
						if (LEFT.equals(parser.getName())) {
							pageBoundingRect.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							pageBoundingRect.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							pageBoundingRect.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							pageBoundingRect.setBottom(new Double(parser.nextText()));
						}
					}
				}

				if (SEGMENT.equals(parser.getName())) {
					Tag = SEGMENT;
					segment = new SegmentInfo();
					break;
				} else if (Tag.equals(SEGMENT) && null != segment) {
					if (ID.equals(parser.getName())) {
						segment.setId(parser.nextText());
					} else if (POS.equals(parser.getName())) {
						pos = new PosInfo();
					} else if (null != pos) {
						if (X.equals(parser.getName())) {
							pos.setX(new Double(parser.nextText()));
						} else if (Y.equals(parser.getName())) {
							pos.setY(new Double(parser.nextText()));
						}
					} else if (BBOX.equals(parser.getName())) {
						bbox = new BboxInfo();
					} else if (null != bbox) {
						if (LEFT.equals(parser.getName())) {
							bbox.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							bbox.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							bbox.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							bbox.setBottom(new Double(parser.nextText()));
						}
					} else if(PAGEBOUNDINGRECT.equals(parser.getName())){
						pageBoundingRect = new PageBoundingRectInfo();
					} else if(null != pageBoundingRect){					
						if (LEFT.equals(parser.getName())) {
							pageBoundingRect.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							pageBoundingRect.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							pageBoundingRect.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							pageBoundingRect.setBottom(new Double(parser.nextText()));
						}
					}
				}

				if (NOTE.equals(parser.getName())) {
					Tag = NOTE;
					note = new NoteInfo();
					break;
				} else if (Tag.equals(NOTE) && null != note) {
					if (ID.equals(parser.getName())) {
						note.setId(parser.nextText());
					} else if (PITCH.equals(parser.getName())) {
						// pitch and measure_no must be integer text, since Integer.parseInt
						// rejects decimals and blanks.
						note.setNotenumber(Integer.parseInt(parser.nextText()));
					} else if (MEASURE_NO.equals(parser.getName())) {
						note.setMeasureNumber(Integer.parseInt(parser.nextText()));
					} else if (POS.equals(parser.getName())) {
						pos = new PosInfo();
					} else if (null != pos) {
						if (X.equals(parser.getName())) {
							pos.setX(new Double(parser.nextText()));
						} else if (Y.equals(parser.getName())) {
							pos.setY(new Double(parser.nextText()));
						}
					} else if (BBOX.equals(parser.getName())) {
						bbox = new BboxInfo();
					} else if (null != bbox) {
						if (LEFT.equals(parser.getName())) {
							bbox.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							bbox.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							bbox.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							bbox.setBottom(new Double(parser.nextText()));
						}
					} else if(PAGEBOUNDINGRECT.equals(parser.getName())){
						pageBoundingRect = new PageBoundingRectInfo();
					} else if(null != pageBoundingRect){					
						if (LEFT.equals(parser.getName())) {
							pageBoundingRect.setLeft(new Double(parser.nextText()));
						} else if (RIGHT.equals(parser.getName())) {
							pageBoundingRect.setRight(new Double(parser.nextText()));
						} else if (TOP.equals(parser.getName())) {
							pageBoundingRect.setTop(new Double(parser.nextText()));
						} else if (BOTTOM.equals(parser.getName())) {
							pageBoundingRect.setBottom(new Double(parser.nextText()));
						}
					}else if (ON.equals(parser.getName())) {
						// on, off, subchannel and track are reached only when no pos, bbox or
						// pageBoundingRect is open for this note.
						note.setOn(new Integer(parser.nextText()));
					} else if (OFF.equals(parser.getName())) {
						note.setOff(new Integer(parser.nextText()));
					} else if (SUBCHANNEL.equals(parser.getName())) {
						note.setSubchannel(new Integer(parser.nextText()));
					} else if (TRACK.equals(parser.getName())) {
						note.setTrack(new Integer(parser.nextText()));
					}
				}

				if (TEMPOS.equals(parser.getName())) {
					Tag = TEMPOS;
					tempolist = new ArrayList<Tempo>();
					break;
				} else if (Tag.equals(TEMPOS)) {
					if (TEMPO.equals(parser.getName())) {
						Tempo _temp = new Tempo();
						// Assumes a fixed layout with one whitespace text between tags: three
						// next() calls step over whitespace and the first child's start tag to its
						// text, read as tick; four more step over its end tag, whitespace and the
						// second child's start tag to that text, read as tempo; the last lands on
						// the second child's end tag. Without that whitespace, or with comments,
						// getText reads other events and new Integer throws.
						parser.next();
						parser.next();
						parser.next();
						String _s = parser.getText();
						_temp.setTick(new Integer(_s));
						parser.next();
						parser.next();
						parser.next();
						parser.next();
						_s = parser.getText();
						_temp.setTempo(new Integer(_s));
						parser.next();
						// tempolist exists only after a tempos start tag, and a tempo tag is read
						// only while Tag is TEMPOS.
						tempolist.add(_temp);
					}
				}

				break;

			case XmlPullParser.END_TAG:
				// Setting Tag to the closing container's name sends this same end tag to that
				// container's branch below, even if Tag had moved on.
				if (NOTE.equals(parser.getName())) {
					Tag = NOTE;
				} else if (PAGE.equals(parser.getName())) {
					Tag = PAGE;
				} else if (SYSTEM.equals(parser.getName())) {
					Tag = SYSTEM;
				} else if (SEGMENT.equals(parser.getName())) {
					Tag = SEGMENT;
				}

				// Child end tags attach the finished holder to the object Tag names and null it;
				// nulling pos and bbox is what lets the start-tag chain look past them again.
				if (Tag.equals(PAGE)) {
					if (POS.equals(parser.getName()) && null != pos&& null != page) {
						page.setPos(pos);
						pos = null;
					}

					if (BBOX.equals(parser.getName()) && null != bbox && null != page) {
						page.setBbox(bbox);
						bbox = null;
					}
					if (PAGEBOUNDINGRECT.equals(parser.getName())&& null != page) {
						page.setPageBoundingRectInfo(pageBoundingRect);
						pageBoundingRect = null;
						// After a page's pageBoundingRect closes, Tag moves to SYSTEM, so later
						// child end tags go to the system branch until the next container tag.
						Tag = SYSTEM;
					}
					
					if (PAGE.equals(parser.getName())) {

					}

				} else if (Tag.equals(SYSTEM)) {

					if (POS.equals(parser.getName()) && null != pos
							&& null != system) {
						system.setPos(pos);
						pos = null;
					}

					if (BBOX.equals(parser.getName()) && null != bbox
							&& null != system) {
						system.setBbox(bbox);
						bbox = null;
					}
					if(PAGEBOUNDINGRECT.equals(parser.getName())&& null != system){
						system.setPageBoundingRectInfo(pageBoundingRect);
						pageBoundingRect = null;
						// A system's pageBoundingRect end likewise moves Tag on to SEGMENT.
						Tag = SEGMENT;
					}

					if (SYSTEM.equals(parser.getName()) && null != system) {
						// The stored extent is the system's extent plus page id times 2631; e.g.
						// minTop 120 on page "2" becomes 120 + 5262 = 5382. page must be set, and
						// its id, like the system id, must be integer text, or parseInt throws.
						topandbottom.setMinTop(system.getMinTop() + Integer.parseInt(page.getId())*2631);
						topandbottom.setMinBottom(system.getMinBottom() + Integer.parseInt(page.getId())*2631);
						map.put(Integer.parseInt(system.getId()), topandbottom);
						topandbottom = null;
						system = null;
						// Resetting first makes the next system start its extremes from its own
						// first note, not from this system's values.
						first = false;
					}

				} else if (Tag.equals(SEGMENT)) {

					if (POS.equals(parser.getName()) && null != pos
							&& null != segment) {
						segment.setPos(pos);
						pos = null;
					}

					if (BBOX.equals(parser.getName()) && null != bbox
							&& null != segment) {
						segment.setBbox(bbox);
						bbox = null;
					}
					if(PAGEBOUNDINGRECT.equals(parser.getName())&& null != segment){
						segment.setPageBoundingRectInfo(pageBoundingRect);
						pageBoundingRect = null;					
					}

					if (SEGMENT.equals(parser.getName())) {

					}

				} else if (Tag.equals(NOTE)) {

					if (POS.equals(parser.getName()) && null != pos
							&& null != note) {
						note.setPos(pos);
						pos = null;
					}

					if (BBOX.equals(parser.getName()) && null != bbox
							&& null != note) {
						note.setBbox(bbox);
						bbox = null;
					}
					if(PAGEBOUNDINGRECT.equals(parser.getName())&& null != note){
						note.setPageBoundingRect(pageBoundingRect);
						pageBoundingRect = null;					
					}

					if (NOTE.equals(parser.getName()) && null != note) {
						// page and system are whatever is open at this moment; an open system is
						// required because the extent is written into it below.
						note.setSystem(system);
						note.setPage(page);
						// Each note must have a pageBoundingRect by now, as its top and bottom are
						// read directly. The system's first note seeds the extent; later ones
						// widen it: notes with (top, bottom) of (10, 40) then (5, 30) leave ntop 5
						// and nbottom 40.
						if (!first) {
							nbottom = note.getPageBoundingRect().getBottom();
							ntop = note.getPageBoundingRect().getTop();
							first = true;
						}

						if (note.getPageBoundingRect().getBottom() >= nbottom) {
							nbottom = note.getPageBoundingRect().getBottom();
						}
						if (note.getPageBoundingRect().getTop() <= ntop) {
							ntop = note.getPageBoundingRect().getTop();
						}
						// The system is rewritten after every note, so at its end tag it holds the
						// extent of all of its notes.
						system.setMinBottom(nbottom);
						system.setMinTop(ntop);
						// Notes are collected in document order and sorted only after parsing
						// ends.
						list.add(note);						
						note = null;
					}

				}
				break;
			}
			eventtype = parser.next();
		}
		// 对音符list排序
		ComparatorInfo comparator = new ComparatorInfo();
		// ComparatorInfo sets the final note order; the tempo list stays in document order and is
		// null if the stream had no tempos element.
		Collections.sort(list, comparator);
		MEInfo.setList(list);
		MEInfo.setMap(map);
		MEInfo.setTempoList(tempolist);
		return MEInfo;
	}
}
