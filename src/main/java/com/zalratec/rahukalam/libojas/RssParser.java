/*
 * Downloads the feed from the URL held by StreamSource and turns it into a list of RssItem in
 * document order. A pull parser drives a loop. The start of the document creates the list. Each
 * item start tag creates a fresh item, and the known child tags fill it through its setters. Each
 * item end tag appends the item, and the channel end tag stops the loop. Any failure, whether from
 * the network, the XML or a setter rejecting a link or date, is logged and rethrown as
 * RuntimeException, and the stream is closed in every case.
 */
package com.zalratec.rahukalam.libojas;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class RssParser extends StreamSource {
  public RssParser(String url) {
    super(url);
  }
  public List<RssItem> parseItems(){
	    XmlPullParser xpp = Xml.newPullParser();
	    List<RssItem> items = null;
	    RssItem currentItem = null;
	    boolean done = false;
	    InputStream stream = null;
	    try {
	      stream = openStream();
	      // Forces UTF-8 decoding of the stream, whatever encoding the feed declares.
	      xpp.setInput(stream, "UTF-8");
	      int eventType = xpp.getEventType();
	      // The done flag lets parsing stop at </channel> without reading the rest of the
	      // document.
	      while (eventType != XmlPullParser.END_DOCUMENT && !done) {
	        switch (eventType) {
	          case XmlPullParser.START_DOCUMENT:
	                                // A new pull parser reports START_DOCUMENT first, so the list
	                                // exists before any item end tag tries to add to it.
	                                items = new ArrayList<RssItem>();
	                                break;
	          case XmlPullParser.START_TAG: 
	                            String tag = xpp.getName();
	                            if (tag.equalsIgnoreCase("item")) {
	                              currentItem = new RssItem();
	                            }
	                            else if (currentItem != null){
	                              if (tag.equalsIgnoreCase("link")) {
	                                // nextText reads the element's text and leaves the parser on
	                                // its end tag, so the next call to next moves past that child.
	                                currentItem.setLink(xpp.nextText());
	                              }
	                              else if (tag.equalsIgnoreCase("description")) {
	                                currentItem.setDescription(xpp.nextText());
	                              } 
	                              else if (tag.equalsIgnoreCase("pubDate")) {
	                                currentItem.setPubDate(xpp.nextText());
	                              } 
	                              else if (tag.equalsIgnoreCase("title")) {
	                                currentItem.setTitle(xpp.nextText());
	                              } 
	                              else if (tag.equalsIgnoreCase("guid")) {
	                                currentItem.setGuid(xpp.nextText());
	                              }
	                            }
	                  break;
	          case XmlPullParser.END_TAG:
	                              String endTag = xpp.getName();
	                              if (endTag.equalsIgnoreCase("item") && currentItem != null){
	                                  items.add(currentItem);
 	                              }else if (endTag.equalsIgnoreCase("channel")){
	                                  done = true;
	                              }
	                            break;
	        }
	        eventType = xpp.next();
	      }               
	    } 
	    catch (Exception e) {
	      // String.valueOf turns a null exception message into "null", so the log call still gets
	      // a string.
	      Log.e("Error", String.valueOf(e.getMessage()));
	      throw new RuntimeException(e);
	    }
	    finally {
	      if (stream != null) {
	        try {
	          stream.close();
	        } catch (IOException e) {
	        }
	      }
	    }
	    return items;
	  }
}
