package com.bellenor.hipupiano.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvedex.pianobeibei.app.Scale;
import com.velvedex.pianobeibei.app.a;
import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.PlayActivity;
import com.bellenor.hipupiano.adapter.SongListViewAdapter;
import com.bellenor.hipupiano.bean.MidiFile;
import com.bellenor.hipupiano.bean.SongInfo;
import com.bellenor.hipupiano.db.SongInfoDAO;
import com.bellenor.hipupiano.util.CommonUtils;
import com.bellenor.hipupiano.util.MusicFilter;
import com.bellenor.hipupiano.util.PullXml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows the songs saved as favourites, or those of one book for SongDetailsActivity. Each tap
 * loads that song's data into the application object on a worker thread, then opens PlayActivity.
 */
public class FragmentCollection extends Fragment implements SongListViewAdapter.SongListCallback{
	private SongListViewAdapter song_adapter = null;
	private List<SongInfo> songlist = new ArrayList<SongInfo>();
	private ListView mMusicList;
	private SongInfoDAO songInfoDAO;
	private Scale scale;
	private MmApplication myApp;	
	private ProgressDialog mProgressDialog;
	private String mSongPath ="";
	private String mSongName="";
	private SimpleDateFormat sDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public FragmentCollection() {
		this.scale = new Scale();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myApp = (MmApplication) getActivity().getApplication();
		View view = inflater.inflate(R.layout.fragment_collection, null);
		
		mMusicList = (ListView)view.findViewById(R.id.musiclistview);
		songInfoDAO = new SongInfoDAO(getActivity());
		setMusicItemClick(songlist);
		return view;
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		getCollection();
	}
	
	/**
	 * Runs on every onStart, so the list reflects favourites changed elsewhere. The same songlist
	 * instance is cleared and refilled, never replaced, so the click listener bound to it in
	 * onCreateView still indexes the visible rows.
	 */
	private void getCollection(){
		if(songlist != null){
			songlist.clear();
		}
		
		// SongDetailsActivity shows one book's songs instead, by passing its folder as "bookpath".
		String bookPath = getArguments() == null ? null : getArguments().getString("bookpath");
		if (bookPath == null)
			songlist.addAll(songInfoDAO.getCollectionlist());
		else
			songlist.addAll(songInfoDAO.insertAll(CommonUtils.getlist(bookPath, new MusicFilter())));
		song_adapter = new SongListViewAdapter(getActivity(), songlist,this);
		mMusicList.setAdapter(song_adapter);
		song_adapter.notifyDataSetChanged();
	}

	
	/**
	 * 设置每个音乐文件的点击事件
	 */
	private void setMusicItemClick(final List<SongInfo> list) {

		mMusicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// list is the songlist field, so pos matches the adapter row.
				mSongPath = list.get(pos).getPath();

				// The path must contain ".tt" after the last "/". For example, "/a/b/Song.tt"
				// gives "Song".
				mSongName = mSongPath.substring(
						mSongPath.lastIndexOf("/") + 1,
						mSongPath.lastIndexOf(".tt"));
				Log.i("andy", "song path is " + mSongPath + " song name is "
						+ mSongName);
				
				// These updates change only the in-memory SongInfo.
				String lastChooseddate = sDateFormat.format(new Date());
				list.get(pos).setLastDate(lastChooseddate);
				list.get(pos).setViewed(list.get(pos).getViewed()+1);
				
				//更新listview
				songlist.get(pos).setLastDate(lastChooseddate);
				
				launchToPlay();
			}
		});

	}
	
	/**
	 * 执行跳转到PlayActivity操作
	 */
	private void launchToPlay() {

		String message = "正在加载，请稍候....";
		mProgressDialog = ProgressDialog.show(getActivity(), null,
				message, true, false);

		// Loading runs off the UI thread. Looper.prepare gives this thread a message queue, which
		// the dialogs built in loadTQE need.
		Thread loader = new Thread() {

			public void run() {
				Looper.prepare();
				mErrorDialog = null;

				try {
					// 加载.tt文件
					loadTQE(mSongPath);
					//加载曲谱数据（xml文件内容）

					PullXml mPullXml = new PullXml();
					// Order matters: loadTQE must fill scale before its XML, PNG and MIDI data are
					// read.
					myApp.setScoreXmlInfo(mPullXml.readXml(scale.getXML()));
					// 加载背景图片
					myApp.setBitmaplist(getbackgroundListFromTQE());
					//加载MIDI文件
					myApp.setMidiFile(getMidifileFromTQE());

					// Reached only if no loading step threw.
					Intent intent = new Intent(getActivity(),
							PlayActivity.class);
					intent.putExtra("path", mSongPath);
					intent.putExtra("name", mSongName);
					getActivity().startActivity(intent);

					// 设置activity切换动画效果
					getActivity().overridePendingTransition(
							R.anim.anim_push_left_in,
							R.anim.anim_push_left_out);

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs whether loading succeeded or failed, because the catch swallows the
				// exception.
				mProgressDialog.dismiss();
				// The loop only serves an error dialog of loadTQE, and ends when it is closed.
				if (mErrorDialog != null)
					Looper.loop();
			}
		};
		loader.start();
	}
	
	/** The error dialog of the current load; closing it ends the loading thread's loop. */
	private AlertDialog mErrorDialog;
	private DialogInterface.OnDismissListener quitLoop = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			Looper.myLooper().quit();
		}
	};

	private String key1 = "KEY_PART_1";
	private String key3 = "KEY_PART_3";
	private String key2 = "KEY_PART_2";
	
	
	/**
	 * Errors are shown in a dialog and rethrown, so the caller does not read the last song's data
	 * left in scale.
	 */
	public void loadTQE(String path) throws IOException
    {
		try {
			//解密，把文件中的各种数据读取到Scale对象中。
			a.f().d(this, key1+key3+key2,CommonUtils.readStream());
            InputStream inStream = new FileInputStream(path);
            scale.load(inStream);            
        } catch (FileNotFoundException e) {	
			e.printStackTrace();
			 mErrorDialog = new AlertDialog.Builder(getActivity()).setMessage("FileNotFoundException!").show();
			 mErrorDialog.setOnDismissListener(quitLoop);
			 throw e;
        } catch (IOException e) {
			e.printStackTrace();
			 mErrorDialog = new AlertDialog.Builder(getActivity()).setMessage("IOException!").show();
			 mErrorDialog.setOnDismissListener(quitLoop);
			 throw e;
        }
    }
	
	private MidiFile getMidifileFromTQE() {
		byte[] midiData = scale.getMidiData();
		return new MidiFile(midiData, "test");
	}
	
	/**
	 * Each page is opened twice. The bounds-only pass consumes the first stream, so getPng(i) is
	 * called again to decode the pixels. Pages that are null or fail to decode are skipped, so the
	 * list can be shorter than getNumPng().
	 */
	private List<Bitmap> getbackgroundListFromTQE() {
		Bitmap bitmap;
		List<Bitmap> pageList = new ArrayList<Bitmap>();

		if (scale != null) {
			for (int i = 0; i < scale.getNumPng(); i++) {
				InputStream inStream = scale.getPng(i);
				if (inStream != null) {

					// 定义一个inJustDecodeBounds来判定是否只读取图片的边框，而不读取图片的实际数据
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inJustDecodeBounds = true;

					BitmapFactory.decodeStream(inStream, null, opt);
					opt.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeStream(scale.getPng(i), null,
							opt);

					if (bitmap != null) {
						pageList.add(bitmap);
					}
				}
			}
			return pageList;
		}

		return pageList;
	}

	/**
	 * Toggles the favourite flag. Any value other than "1", including null, becomes "1". The icon
	 * changes at once, and the database write happens in the background.
	 */
	@Override
	public void click(View v, List<SongInfo> list, int pos) {
		if ("1".equals(list.get(pos).getIsCollection())) {
			list.get(pos).setIsCollection("0");

			v.setBackgroundResource(R.drawable.ic_follow_normal);
		} else {
			list.get(pos).setIsCollection("1");
			v.setBackgroundResource(R.drawable.ic_follow_pressed);
		}

		UpdateDAOTask task = new UpdateDAOTask();
		task.execute(list.get(pos));
	}
	
	
	/**
	 * 更新收藏数据
	 * 
	 */
	private class UpdateDAOTask extends AsyncTask<SongInfo, Integer, Long> {
		@Override
		protected Long doInBackground(SongInfo... datas) {
			songInfoDAO.update(datas[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
		}
	}
}
