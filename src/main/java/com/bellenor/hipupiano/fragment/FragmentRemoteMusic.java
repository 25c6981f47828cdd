/*
 * Loads the list of music books from the server and shows them as covers in a grid. It also
 * downloads a book's files the first time its cover is tapped. On each resume with a network, a
 * blocking dialog appears and a GetBookTask is run. The task stores the API result in bookList,
 * and its MSG_GETCATEGORY_FINISHED message copies that into coverlist, the list the adapter and
 * click listener share, then closes the dialog. A tap opens SongDetailsActivity when the book's
 * folder already has files; otherwise it starts a DownloadJob. The job's listener turns each
 * callback into a handler message that drives a progress dialog.
 */
package com.bellenor.hipupiano.fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.SongDetailsActivity;
import com.bellenor.hipupiano.adapter.CoverGridViewAdapter;
import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.bean.Category;
import com.bellenor.hipupiano.download.DownloadJob;
import com.bellenor.hipupiano.download.DownloadJobListener;
import com.bellenor.hipupiano.download.Get2Api;
import com.bellenor.hipupiano.util.CommonUtils;
import com.bellenor.hipupiano.util.Constants;
import com.bellenor.hipupiano.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FragmentRemoteMusic extends Fragment {
    private MmApplication mmApp;
    private GetBookTask mGetBookTask;
    private GridView coverGridView;//封面文件夹gridview
    private LinearLayout layoutNoContent;//无网络布局
    /**
     * The adapter and the click listener both hold this one instance, so it is only changed in
     * place with clear and addAll; assigning a new list here would leave the grid and the tap
     * positions on the old one.
     */
    private List<Book> coverlist = new ArrayList<Book>();
    private CoverGridViewAdapter coverAdapter;//封面gridviewadapter
    private ProgressDialog mPdUpdateBook;
    private ProgressDialog mPdUpdateSong;
    private int categorySelectedId = 22;

    /**
     * Written by GetBookTask on its background thread and read by the handler on the UI thread; it
     * may be null if the API returned nothing.
     */
    private List<Book> bookList;

    private final String TAG = "FragmentRemoteMusic";

    /**
     * Message codes: MSG_GETCATEGORY_FINISHED means the book list is loaded, then a download
     * ended, started or made progress. Any other code falls through the switch and is ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }

            switch (msg.what) {
                case Constants.MSG_GETCATEGORY_FINISHED:
                    // Cleared even when bookList is null, so repeated resumes never stack
                    // duplicate covers; a null result leaves coverlist empty.
                    coverlist.clear();
                    if (bookList != null) {
                        coverlist.addAll(bookList);
                        coverAdapter.notifyDataSetChanged();
                    }
                    // onResume creates mPdUpdateBook before executing the task that posts this
                    // message, so the dialog exists when this runs.
                    mPdUpdateBook.dismiss();
                    break;

                case Constants.MSG_BOOKDOWNLOAD_FINISHED:
                    // Relies on MSG_BOOKDOWNLOAD_START having created mPdUpdateSong for this download.
                    mPdUpdateSong.cancel();
                    mPdUpdateSong.dismiss();
                    break;
                case Constants.MSG_BOOKDOWNLOAD_START:
                    final DownloadJob job = (DownloadJob) msg.obj;
                    // A new dialog is made per download. Its max is the job's total size, and
                    // MSG_BOOKDOWNLOAD_ING sets the progress from arg1.
                    mPdUpdateSong = new ProgressDialog(getActivity());
                    mPdUpdateSong.setCancelable(false);
                    mPdUpdateSong.setTitle("更新曲谱");
                    mPdUpdateSong.setMessage("亲，曲谱更新中，请耐心等待...");
                    mPdUpdateSong.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    mPdUpdateSong.setProgress(0);
                    mPdUpdateSong.setMax(job.getTotalSize());
                    mPdUpdateSong.setButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Stops the download and closes the dialog; the dialog cannot be
                            // closed any other way because setCancelable(false) blocks back-press.
                            job.cancel();
                            arg0.cancel();
                        }
                    });
                    mPdUpdateSong.show();
                    break;
                case Constants.MSG_BOOKDOWNLOAD_ING:
                    // arg1 is the value the job passed to downloadPercent, carried by sendMsg(int,
                    // int).
                    mPdUpdateSong.setProgress(msg.arg1);
                    break;
            }

        }
    };

    private DownloadJobListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mmApp = (MmApplication) getActivity().getApplication();
        // With a null parent, the layout's root keeps no layout params from the container.
        View view = inflater.inflate(R.layout.fragment_remotemusic, null);
        coverGridView = (GridView) view.findViewById(R.id.covergridview);
        // A transparent selector hides the default highlight on a pressed or focused cover.
        coverGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        coverAdapter = new CoverGridViewAdapter(mmApp,
                coverlist);
        coverGridView.setAdapter(coverAdapter);
        layoutNoContent = (LinearLayout) view.findViewById(R.id.nocontent);
        setCoverItemClick(coverlist);
        // Each callback only posts a message, so all dialog work runs on the handler's thread
        // whichever thread the job calls from.
        listener = new DownloadJobListener() {

            @Override
            public void downloadEnded(DownloadJob job) {

                sendMsg(Constants.MSG_BOOKDOWNLOAD_FINISHED, job);
            }

            @Override
            public void downloadStarted(DownloadJob job) {
                sendMsg(Constants.MSG_BOOKDOWNLOAD_START, job);
            }

            public void downloadFailed(DownloadJob job) {
                sendMsg(Constants.MSG_BOOKDOWNLOAD_FAILED, job);
            }

            public void downloadPercent(int percent) {
                sendMsg(Constants.MSG_BOOKDOWNLOAD_ING, percent);
            }
        };
        // Created here so onPause always has a task to cancel, even when onResume found no network
        // and made none; onResume replaces it before each real run.
        mGetBookTask = new GetBookTask(mmApp);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A list still loading is dropped with its dialog; onResume loads it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        // With true, the running thread is interrupted, and a cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so no finished message follows.
        mGetBookTask.cancel(true);
        if (mPdUpdateBook != null) {
            mPdUpdateBook.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is indeterminate and not cancelable. Only MSG_GETCATEGORY_FINISHED from GetBookTask, or
        // onPause, closes it.
        if (NetworkUtil.isNetworkAvailable(mmApp)) {
            // Grid and no-content layout are toggled as a pair, so exactly one of them is visible
            // after each resume.
            layoutNoContent.setVisibility(View.INVISIBLE);
            coverGridView.setVisibility(View.VISIBLE);
            String message = "刷新中，请稍候....";
            mPdUpdateBook = ProgressDialog
                    .show(getActivity(), null, message, true, false);
            // an AsyncTask can only be executed once
            mGetBookTask = new GetBookTask(mmApp);
            mGetBookTask.execute();
        } else {
            Toast.makeText(mmApp, "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
            layoutNoContent.setVisibility(View.VISIBLE);
            coverGridView.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The listener reads the book at the tapped position from the given list; it is passed
     * coverlist so positions match what the adapter shows.
     */
    private void setCoverItemClick(final List<Book> list) {

        coverGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Book book = list.get(position);
                int num;
                File f = new File(book.getBookLocalPath());

                // Any file in the folder counts as downloaded. For example, 0 files leads to a
                // download (or a toast with no network), while 3 files opens the details screen.
                num = CommonUtils.getDirFileCount(f);

                if (num == 0) {// 对应的文件夹中没有文件
                    if (!f.exists()) {
                        // mkdirs also creates missing parent folders, so the target folder exists
                        // before loadFromServer starts the job.
                        f.mkdirs();
                    }
                    // 先判断网络再下载文件
                    if (NetworkUtil.isNetworkAvailable(mmApp)) {
                        loadFromServer(book);
                    } else {
                        Toast.makeText(mmApp, "请连接网络更新最新谱子...",
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(getActivity(),
                            SongDetailsActivity.class);
                    // The receiving activity must read the extras "bookpath" and "bookname".
                    intent.putExtra("bookpath", book.getBookLocalPath());
                    intent.putExtra("bookname", book.getName());
                    getActivity().startActivity(intent);
                    // Must come right after startActivity to replace the default transition with
                    // these two animations.
                    getActivity().overridePendingTransition(
                            R.anim.anim_push_left_in,
                            R.anim.anim_push_left_out);
                }
            }

        });
    }

    /*
       * 从服务器加载
       */
    private void loadFromServer(Book book) {
        // A new job is made for each tap. The listener is set before start, so the job has it from
        // its first event and MSG_BOOKDOWNLOAD_START can build the dialog.
        DownloadJob mJob = new DownloadJob(book, mmApp);
        mJob.setFileType(DownloadJob.TYPE_FILES);
        mJob.setListener(listener);
        mJob.start();
    }


    /**
     * 发送一个消息
     *
     * @param what
     */
    public void sendMsg(int what) {
        // The three overloads differ only in the payload they fill: none, arg1, or obj.
        Message msg = new Message();
        msg.what = what;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * 发送一个消息
     *
     * @param what
     * @param arg1
     */
    public void sendMsg(int what, int arg1) {

        Message msg = new Message();
        msg.what = what;
        // arg1 carries an int payload without boxing; MSG_BOOKDOWNLOAD_ING reads it as the
        // progress value.
        msg.arg1 = arg1;
        if (handler != null) {
            handler.sendMessage(msg);
        }

    }

    /**
     * 发送一个消息
     *
     * @param what
     * @param obj
     */
    public void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        // obj carries the DownloadJob, which MSG_BOOKDOWNLOAD_START casts back to build the dialog
        // and its cancel button.
        msg.obj = obj;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Fetches the book list off the main thread and stores it in the fragment's bookList field.
     * MSG_GETCATEGORY_FINISHED later copies it into the grid.
     */
    public class GetBookTask extends AsyncTask<Void, Integer, Boolean> {// 全部更新
        private Category mCategory;
        private String TAG = "DownloadTask";
        private Get2Api mApi;

        public GetBookTask(MmApplication myApp) {
            // The API object is taken once per task from the application.
            mApi = myApp.getFullApi();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Boolean doInBackground(Void... params) {
            Boolean ret = true;
            // The result is always true. A null list from the API is handled by the null check in
            // MSG_GETCATEGORY_FINISHED.
            bookList = mApi.getBook();
            return ret;
        }

        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Posts MSG_GETCATEGORY_FINISHED instead of updating here, so the list copy and dialog
            // dismissal share the handler path.
            Message msg = new Message();
            msg.what = Constants.MSG_GETCATEGORY_FINISHED;
            if (handler != null) {
                handler.sendMessage(msg);
            }
        }

    }

}
