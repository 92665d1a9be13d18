/*
 * Loads the assessment-norm asset named by GlobalConsts.NROM_ASSESS_FILENAME and turns it into a
 * list of maps, one per item element. The constructor opens the asset stream and creates a pull
 * parser; read then feeds that stream to the parser, so each instance's single stream is consumed
 * by read.
 */
package com.belmelio.fireproof.util;

import android.content.Context;

import com.belmelio.fireproof.consts.GlobalConsts;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AssessNormXmlUtil {
	public static final String ID = "id";
	public static final String CONTENT = "content";
	public static final String NORM = "norm";
	public static final String METHOD = "method";
	public static final String TITLE = "title";
	public static final String ITEM = "item";
	private InputStream in;
	private XmlPullParser parser;

	public AssessNormXmlUtil(Context context) {
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			in = context.getResources().getAssets().open(GlobalConsts.NROM_ASSESS_FILENAME);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public List<Map<String, Object>> read() throws XmlPullParserException, NumberFormatException, IOException {
		List<Map<String, Object>> items = null;
		Map<String, Object> item = null;
		parser.setInput(new InputStreamReader(in));
		int eventType = parser.getEventType();
		String tagName;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// The first event after setInput is START_DOCUMENT, so the result list exists
				// before any item is added.
				items = new ArrayList<Map<String, Object>>();
				break;
			case XmlPullParser.START_TAG:
				tagName = parser.getName();
				// An item start tag begins a fresh map, which the id, content, norm, method and
				// title children then fill; nextText moves the parser to each child's end tag. For
				// example, <item><id>3</id><title>A</title></item> yields {id=3, title=A}.
				if (ITEM.equals(tagName)) {
					item = new HashMap<String, Object>();
				} else if (ID.equals(tagName)) {
					// A non-numeric id throws NumberFormatException out of read.
					item.put(ID, Integer.valueOf(parser.nextText()));
				} else if (CONTENT.equals(tagName)) {
					item.put(CONTENT, parser.nextText());
				} else if (NORM.equals(tagName)) {
					item.put(NORM, parser.nextText());
				} else if (METHOD.equals(tagName)) {
					item.put(METHOD, parser.nextText());
				} else if (TITLE.equals(tagName)) {
					item.put(TITLE, parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = parser.getName();
				if (ITEM.equals(tagName)) {
					items.add(item);
				}
				break;
			}
			eventType = parser.next();
		}
		return items;
	}
}
