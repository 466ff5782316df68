/*
 * Base for sources that read from a URL. The constructor parses the URL and fails at once with
 * RuntimeException if it is malformed. openStream opens a new connection on every call, and the
 * caller must close the stream it gets.
 */
package com.zalratec.rahukalam.libojas;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class StreamSource {
	final URL url;
	protected StreamSource(String url) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	protected InputStream openStream() {
		try {
			return url.openConnection().getInputStream();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}	
}
