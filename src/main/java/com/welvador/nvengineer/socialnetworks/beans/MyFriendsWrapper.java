/*
 * Bundles a friend listing into three lists: pending entries and requested friends as raw maps,
 * and confirmed friends as typed wrapper objects.
 */
package com.welvador.nvengineer.socialnetworks.beans;

import java.util.List;
import java.util.Map;

public class MyFriendsWrapper
{
	/**
	 * Raw Map elements carry no key or value types, so readers must cast each value they take out.
	 */
	private List<Map>				pendings;
	private List<NetvelocityFriendsWrapper>	friends;				// friends list
	private List<Map>				requestedFriends;		// request friends list

	public List<Map> getRequestedFriends()
	{
		return requestedFriends;
	}

	public List<NetvelocityFriendsWrapper> getFriends()
	{
		return friends;
	}

	public List<Map> getPendings()
	{
		return pendings;
	}

	@Override
	public String toString()
	{
		return "MyFriendsWrapper [pendings=" + pendings + ", friends=" + friends + ", requestedFriends=" + requestedFriends + "]";
	}

}
