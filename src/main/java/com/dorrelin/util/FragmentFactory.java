/*
 * Builds a ContentFragment holding the entry's URL; the page itself loads later, when the
 * fragment's view is created.
 */
package com.dorrelin.util;

import com.dorrelin.main.ContentFragment;

/**
 * Creates the fragment that shows a menu entry.
 */
public class FragmentFactory
{
	public ContentFragment create(MenuEntry entry)
	{
		ContentFragment fragment = new ContentFragment();
		fragment.setUrl(entry.getUrl());
		
		return fragment;
	}
}
