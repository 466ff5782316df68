/*
 * Holds one RSS entry. The link text is turned into a URL, and the date text into a Date, as each
 * is set. Items order by publication date, newest first.
 */
package com.zalratec.rahukalam.libojas;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Models single rss item.
 */
public class RssItem implements Comparable{
  /**
   * Parses RFC 822-style dates, such as a day name, day, month, year, time, and a numeric zone
   * offset like +0530. The parser is shared by all instances.
   */
  static SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
  private String title;
  private URL link;
  private String guid;
  private String description;
  private Date pubDate;

  public int compareByDate(RssItem item) {
    // The argument's date is compared against this item's date, so sorting puts later dates first.
    // A null argument gives 1, and an item without a date throws NullPointerException.
    return item == null ? 1 : item.pubDate.compareTo(pubDate);
  }

  public String getTitle() {
    return title;
  }

  public void setLink(String link) {
    try {
      this.link = new URL(link);
    } catch (MalformedURLException e) {
      // A malformed link becomes an unchecked exception, which ends the whole feed parse in
      // RssParser.
      throw new RuntimeException(e);
    }
  }

  public URL getLink() {
    return link;
  }

  public String getDescription() {
    return description;
  }

  public void setPubDate(String pubDate) {
	  // Appends zeros until the text ends in "00". For example, "+05" becomes "+050" and then
	  // "+0500", which the Z pattern accepts.
	  while (!pubDate.endsWith("00")) {
	        pubDate += "0";//Pad with zeros until the date ends in "00"
	    }
    try {
      this.pubDate = dateFormat.parse(pubDate.trim());
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public String getGuid() {
    return guid;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  @Override
  public int compareTo(Object rssItem) {
    return compareByDate((RssItem)rssItem);
  }

public void setDescription(String description) {
	this.description = description;
	
}

public void setGuid(String guid) {
	this.guid = guid;
	
}
}
