/*
 * Source of the book and news lists fetched from the network, either for all items or by category.
 */
package com.bellenor.hipupiano.download;

import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.bean.News;

import java.util.List;

public interface Get2Api {   //获取网络资源   
    public List<Book> getBook();   
    public List<Book> getBook(String searchterm);   
    public List<News> getNews(); 
    public List<News> getNews(String category2); 
}
