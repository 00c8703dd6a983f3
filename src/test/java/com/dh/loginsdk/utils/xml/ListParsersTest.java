/*
 * Feeds small XML documents to IntListParser and StringListParser and checks that each collects
 * the text of its own element name in document order and skips other elements.
 */
package com.dh.loginsdk.utils.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListParsersTest {

	/**
	 * Wraps the body in an XML declaration and a <list> root, encoded as UTF-8 so non-ASCII text
	 * like the second string survives.
	 */
	private static ByteArrayInputStream xml(String body) throws Exception {
		return new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><list>" + body + "</list>").getBytes("UTF-8"));
	}

	@Test
	public void intAndStringLists() throws Exception {
		assertEquals(Arrays.asList(3, -7, 100),
				new IntListParser().parse(xml("<int>3</int><other>9</other><int>-7</int><int>100</int>")));
		// Empty, padded and self-closing <int> elements: the empty ones give 0 and " 5\n" is
		// trimmed to 5.
		assertEquals(Arrays.asList(0, 5, 0), new IntListParser().parse(xml("<int></int><int> 5\n</int><int/>")));
		assertEquals(Arrays.asList("a", "卡牌 b"),
				new StringListParser().parse(xml("<string>a</string>\n<skip/><string>卡牌 b</string>")));
		// No elements gives an empty list, not null.
		assertEquals(Arrays.asList(), new StringListParser().parse(xml("")));
	}
}
