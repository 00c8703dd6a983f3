package com.dh.gamedatasdk.net.tcp.core.filter;

/**
 * 编码链
 */
public interface CodecChain {

	/**
	 * 返回过滤
	 * @return {@link Filter}
	 * @throws Exception 如果过程出错，返回异常
	 */
	public Filter getFilter() throws Exception;
	
	/**
	 * 返回写出
	 * @return {@link Writer}
	 * @throws Exception 如果过程出错，返回异常
	 */
	public Writer getWriter() throws Exception;
	
	
}
