/*
 * Fetches the book and news catalogues from the server root in Constants with HTTP GET, using
 * 5-second connect and read timeouts. The body is read as UTF-8 text, parsed as a JSON array, and
 * each element is turned into a Book or News by its builder. Books also get the remote zip root
 * and the local SD-card root. Any exception, including a bad JSON element, returns null, as does a
 * non-200 status; a 200 response with an empty array returns an empty list.
 */
package com.bellenor.hipupiano.download;

import android.net.Uri;

import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.bean.BookBuilder;
import com.bellenor.hipupiano.bean.News;
import com.bellenor.hipupiano.bean.NewsBuilder;
import com.bellenor.hipupiano.util.Constants;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

public class Get2ApiImpl implements Get2Api {   
	
	JSONObject json;
	/**
	 * Remote root handed to each BookBuilder for resolving a book's file URLs.
	 */
	String ROOT_FILE_URL = Constants.ROOT_REMOTE + "/app/resource/piano_zip";
	
    //获取books信息 
    
    
	@Override
	public List<Book> getBook() {
		// The no-argument form asks the server for category "all".
		return getBook("all"); 
	}
	
	public List<Book> getBook(String category) {
    	List<Book> booklist = new ArrayList<Book>();
    	
		DefaultHttpClient client = new DefaultHttpClient(new BasicHttpParams());   
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);   
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);   
        // The category is URL-encoded, so "a b" is sent as "a%20b".
        String getURL = Constants.ROOT_REMOTE + "/app/results.php?searchtype=category&searchterm="+Uri.encode(category)+"&instrument=piano"; 
        String result = null;   
        HttpGet getMethod = new HttpGet(getURL);   
       
        try {   
            HttpResponse httpResponse = client.execute(getMethod);   
            // A non-200 status leaves result null, which leads to the null return below.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {   
            	
                result = retrieveInputStream(httpResponse.getEntity());  
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) { 
                	
                	JSONObject item = jsonArray.getJSONObject(i);
                	BookBuilder bookBuilder = new BookBuilder();
                	bookBuilder.setServerRootUrl(ROOT_FILE_URL);
                	bookBuilder.setLocalRootUrl("/mnt/sdcard/tanqinba/piano");
                	booklist.add(bookBuilder.build(item));
                } 
  
            }   
        } catch (Exception e) {   
        
            // One element that fails to parse or build discards the whole list.
            return null;   
        }   
        // A null result is only reached on a non-200 status; an empty body already fails JSON
        // parsing above.
        if (result == null || result.isEmpty()) {   
            return null;   
        } 
        
        return booklist;
	} 
	
    //读取响应内容为字符串
    protected String retrieveInputStream(HttpEntity httpEntity) { 
    	
        // The buffer size is the content length, or 10000 chars when the length is unknown (-1);
        // it sets the read size but does not cap the total, since the loop appends across reads.
        int length = (int) httpEntity.getContentLength();   
        if(length < 0){
        	length = 10000; 
        }
        StringBuffer stringBuffer = new StringBuffer(length);   
        try {   
            InputStreamReader inputStreamReader = new InputStreamReader(httpEntity.getContent(), HTTP.UTF_8);   
            char buffer[] = new char[length];   
            int count;   
            // Each read takes at most length-1 chars, and the loop stops when read returns 0 or
            // -1.
            while ((count = inputStreamReader.read(buffer, 0, length - 1)) > 0) 
            {
                stringBuffer.append(buffer, 0, count);   
            }   
        } catch (IOException e) { 
            // After a read error, whatever text was read so far is returned.
            e.printStackTrace();   
        }   
        return stringBuffer.toString();   
    }   
       

    
    
	@Override
	public List<News> getNews() {
		
		return getNews("all"); 
	}
    
	//获取news信息
	public List<News> getNews(String category) {
    	List<News> newslist = new ArrayList<News>();
    	
		DefaultHttpClient client = new DefaultHttpClient(new BasicHttpParams());   
        client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);   
        client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);   
        // The news query filters by category2 under the parameter "name".
        String getURL = Constants.ROOT_REMOTE + "/app/news.php?type=category2&name="+Uri.encode(category)+"&instrument=piano"; 
        String result = null;   
        HttpGet getMethod = new HttpGet(getURL);   
       
        try {   
            HttpResponse httpResponse = client.execute(getMethod);   
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {   
            	
                result = retrieveInputStream(httpResponse.getEntity());  
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) { 
                	
                	JSONObject item = jsonArray.getJSONObject(i);
                	NewsBuilder newsBuilder = new NewsBuilder();
                	// Unlike books, news items are built without remote or local root paths.
                	newslist.add(newsBuilder.build(item));
                } 
  
            }   
        } catch (Exception e) {   
        
            return null;   
        }   
        if (result == null || result.isEmpty()) {   
            return null;   
        } 
        
        return newslist;
	} 
   
}
