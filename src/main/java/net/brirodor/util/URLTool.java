package net.brirodor.util;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

/**
 * 辅助类 - 用于解析 URL 字符串.
 * 
 */
public final class URLTool
{
	private URLTool()
	{
		// static class
	}

	/**
	 * 从字符串表达式中解析 URL.
	 * 
	 * @param pSpec URL 表达式
	 * 
	 * @return URL 实例
	 * 
	 * @throws MalformedURLException 非法的 URL 表达式
	 */
	public static URL parse(String pSpec) throws MalformedURLException
	{
		try
		{
			// parseServerAuthority rejects a malformed host or port here; toURL throws
			// IllegalArgumentException for a relative URI, which is mapped below.
			return new URI(pSpec).parseServerAuthority().toURL();
		}
		// 将解析异常转换为 MalformedURLException
		catch (URISyntaxException | IllegalArgumentException oExc)
		{
			throw new MalformedURLException(oExc.getMessage());
		}
	}

	/**
	 * 相对于基础 URL 解析 URL.
	 * 
	 * @param pBase 基础的 URL
	 * @param pPath 相对路径表达式
	 *            
	 * @return URL 实例
	 * 
	 * @throws MalformedURLException 非法的 URL 表达式
	 */
	public static URL parse(URL pBase, String pPath) throws MalformedURLException
	{
		try
		{
			URI oBase = pBase.toURI();
			// 如果 Base 资源从一个 JAR 文件中被访问，则将其转换为 Non-JAR URI
			final boolean bIsJar = "jar".equals(oBase.getScheme());
			if (bIsJar)
			{
				// A jar URI is opaque and resolve() would ignore the base, so resolution runs on
				// the nested part: jar:file:/app.jar!/conf/a.xml with b.xml gives
				// jar:file:/app.jar!/conf/b.xml.
				oBase = new URI(oBase.getRawSchemeSpecificPart());
			}
			URI oPath = new URI(pPath);
			URI oURI = oBase.resolve(oPath);
			if (bIsJar)
			{
				oURI = new URI("jar:" + oURI.toString());
			}
			return oURI.parseServerAuthority().toURL();
		}
		catch (URISyntaxException oExc)
		{
			throw new MalformedURLException(oExc.getMessage());
		}
	}

}
