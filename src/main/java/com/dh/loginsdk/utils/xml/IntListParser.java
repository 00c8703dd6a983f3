package com.dh.loginsdk.utils.xml;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 对xml中的List<Integer>进行解析
 */
public final class IntListParser implements ListParser<Integer> {

	private List<Integer> intList = null;// 定义一个对象来缓存生产的Object集合
	private int currentInt = 0;// 当前缓存的数据

	/**
	 * 进行完成的解析
	 */
	@Override
	public final List<Integer> parse(InputStream inStream) throws Exception {

		// 取得解析"pull"方式的XmlPullParser对象
		XmlPullParser parser = Xml.newPullParser();

		// 设置了要解析的"inStream"，以及它的字符编码"UTF-8"
		parser.setInput(inStream, "UTF-8");
		int event = parser.getEventType();
		// 当当前的元素不是xml文件的结尾
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			// 判断当前事件是否是文档开始
			case XmlPullParser.START_DOCUMENT:
				intList = new ArrayList<Integer>();// 初始化集合
				break;

			// 判断当前事件是否是标签元素开始事件
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("int")) {
					// nextText gives "" for an empty element (kept as 0) and stops on the end tag,
					// which the next pass handles
					String text = parser.nextText().trim();
					currentInt = text.length() == 0 ? 0 : Integer.valueOf(text);
					event = parser.getEventType();
					continue;
				}
				break;

			// 判断当前事件是否是标签元素结束事件
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("int")) {
					intList.add(currentInt);
					currentInt = 0;
				}
				break;
			}

			// 进入下一个元素并触发相应事件
			event = parser.next();
		}

		return intList;
	}
}
