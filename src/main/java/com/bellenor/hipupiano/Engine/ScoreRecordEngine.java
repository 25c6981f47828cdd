/*
 * Collects ScoreResult entries in memory and writes them as one XML document when stop is called.
 * Either start variant clears the list and opens an output stream: start(midiName) names the file
 * after the score and the start time, while start() always recreates ROOT/score.xml. add fills the
 * list, stop serializes it through PullXmlScore, which also closes the stream, and then deletes
 * the file if mAbortAndNeedToDel is set. PullXmlScore can read such a file back into a list of
 * results; pause and resume do nothing.
 */
package com.bellenor.hipupiano.Engine;

import android.util.Xml;

import com.bellenor.hipupiano.bean.ScoreResult;
import com.bellenor.hipupiano.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 评分记录引擎，将评分结果保存为 XML 文件
 *
 * 里面包含了两个内部类 PullXmlScore 和枚举类 STATUS
 */
public class ScoreRecordEngine {
	public static String CORRECT = "correct";
	public static String WRONG = "wrong";
	public static String NONE = "none";

	private String TAG = ScoreRecordEngine.class.getSimpleName();
	private String ROOT = "/mnt/sdcard/VelveDex/RecordFiles/";

	private String MESSAGE_NOTSTART = "please start the "
			+ TAG + " firstly";
	private STATUS status = STATUS.NOTRUNNING;
	private File file;
	private Calendar calStartDate = null;
	
	private OutputStream os;

	private Boolean mAbortAndNeedToDel = false;

	enum STATUS {
		NOTRUNNING,RUNNING,
	}

	/**
	 * Builds folder + midiName + "-" + formatted date + suffix, e.g. "song" gives ROOT +
	 * "song-<date>.xml"; folder must end with a separator.
	 */
	private String getFileName(String folder, String midiName, Calendar cal,
			String suffix) {
		return folder + midiName + "-" + CommonUtils.getSelectDateDetail(cal)
				+ suffix;
	}

	public Boolean getAbortAndNeedToDel() {
		return mAbortAndNeedToDel;
	}

	public void setAbortAndNeedToDel(Boolean b) {
		mAbortAndNeedToDel = b;
	}

	public STATUS getStatus() {
		return status;
	}

	private PullXmlScore xml = new PullXmlScore();
	private List<ScoreResult> lst = new ArrayList<ScoreResult>();

	public void add(ScoreResult sr) {
		lst.add(sr);
	}

	public void reset() {
		lst.clear();
	}

	public PullXmlScore getParse() {
		return xml;
	}

	public void start(String midiName) {
		reset();
		calStartDate = Calendar.getInstance();
		File dir = new File(ROOT);
		if (!dir.exists() && !dir.isDirectory()) {
			dir.mkdirs();
		}
		file = new File(getFileName(ROOT, midiName, calStartDate, ".xml"));
		// The FileOutputStream below creates or truncates the file anyway, so an existing file
		// with the same name is overwritten.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			os = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void start(){
		reset();
		File dir = new File(ROOT);
		if (!dir.exists() && !dir.isDirectory()) {
			dir.mkdirs();
		}
		
		file = new File(ROOT+"score.xml");
		if(file.exists()){
			file.delete();
			CommonUtils.i(TAG, file.getName() + " is deleted");
		}
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			os = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		// saveDataToXML closes os, so stop must follow a start that opened a stream; a second stop
		// without a new start writes to a closed stream and only prints the exception.
		try {
			// now generate score file to sdcard
			xml.saveDataToXML(os, lst);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The flag is not cleared here; it stays in effect for later stops until
		// setAbortAndNeedToDel changes it.
		if(mAbortAndNeedToDel){
			if(file.exists()){
				file.delete();
				CommonUtils.i(TAG, file.getName() + " is deleted");
			}
		}
	}

	public void pause() {

	}

	public void resume() {

	}

	/**
	 * Public and mutable; saveDataToXML reads them at call time, while loadDataFromXML matches
	 * literal names, so changed values would no longer read back.
	 */
	public String TAG_ROOT = "score";
	public String TAG_NOTE = "note";
	public String TAG_LEFT = "left";
	public String TAG_RIGHT = "right";

	public class PullXmlScore {
		/**
		 * Writes one note element per result, with left and right children, inside the root
		 * element.
		 */
		public void saveDataToXML(OutputStream os, List<ScoreResult> lst)
				throws Exception {

			XmlSerializer xs = Xml.newSerializer();
			xs.setOutput(os, "UTF-8");
			xs.startDocument("UTF-8", true);
			xs.startTag(null, TAG_ROOT);

			for (ScoreResult sr : lst) {
				xs.startTag(null, TAG_NOTE);
				// The id goes into an attribute also named note, e.g. <note
				// note="3"><left>…</left><right>…</right></note>.
				xs.attribute(null, TAG_NOTE, sr.getId());

				xs.startTag(null, TAG_LEFT);
				xs.text(sr.getLeft());
				xs.endTag(null, TAG_LEFT);

				xs.startTag(null, TAG_RIGHT);
				xs.text(sr.getRight());
				xs.endTag(null, TAG_RIGHT);

				xs.endTag(null, TAG_NOTE);
			}

			xs.endTag(null, TAG_ROOT);
			xs.endDocument();

			// Closes the caller's stream after writing.
			os.flush();
			os.close();
		}

		public List<ScoreResult> loadDataFromXML(InputStream inputstream)
				throws Exception {
			List<ScoreResult> list = null;
			ScoreResult sg = null;
			// 获取pull解析器
			XmlPullParser pullParser = Xml.newPullParser();
			// 设置pull解析器的参数
			pullParser.setInput(inputstream, "UTF-8");
			// 得到产生的事件
			int eventcode = pullParser.getEventType();
			// 如果事件不是到达文档尾部，就继续循环
			while (eventcode != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (eventcode) {
				case XmlPullParser.START_DOCUMENT:
					// The list exists only after START_DOCUMENT, which getEventType reports first
					// for fresh input.
					list = new ArrayList<ScoreResult>();
					break;
				case XmlPullParser.START_TAG:
					if ("note".equals(nodeName)) {
						sg = new ScoreResult();
						// Takes the first attribute, which is the id written by saveDataToXML.
						sg.setId(pullParser.getAttributeValue(0));
					} else if ("left".equals(nodeName)) {
						// nextText consumes up to the matching end tag, so left and right end tags
						// never reach the END_TAG case; a left or right outside a note fails
						// because sg is null.
						sg.setLeft(pullParser.nextText());
					} else if ("right".equals(nodeName)) {
						sg.setRight(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if ("note".equals(nodeName)) {
						list.add(sg);
						sg = null;
					}
					break;
				}
				eventcode = pullParser.next();
			}
			return list;
		}
	}
}
