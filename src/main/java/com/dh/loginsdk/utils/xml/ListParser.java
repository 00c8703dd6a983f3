/*
 * Turns an XML stream into a list of items; any failure may be thrown.
 */
package com.dh.loginsdk.utils.xml;

import java.io.InputStream;
import java.util.List;

/**
 * xml列表解析
 */
public interface ListParser<T> {

	List<T> parse(InputStream inStream) throws Exception;
}
