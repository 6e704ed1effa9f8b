/*
 * Immutable pair of a title and a URL; toString returns the title, which adapter rows and
 * getSelectedMenuItem use as display text.
 */
package com.dorrelin.util;

/**
 * A nav drawer destination: its title and the URL of its page.
 */
public class MenuEntry
{
	private final String	title;
	
	private final String	url;
	
	public MenuEntry(String title, String url)
	{
		this.title = title;
		this.url = url;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	@Override
	public String toString()
	{
		return title;
	}
}
