/*
 * Groups provider rank entries into three lists: me, friend and family. With no setters, each list
 * stays null until filled from outside, and toString prints all three.
 */
package com.welvador.nvengineer.socialnetworks.beans;

import java.util.List;

public class CarrierRankList
{
	private List<CarrierRankHolder>	me;
	private List<CarrierRankHolder>	friend;
	private List<CarrierRankHolder>	family;

	public List<CarrierRankHolder> getFamily()
	{
		return family;
	}

	public List<CarrierRankHolder> getFriend()
	{
		return friend;
	}

	public List<CarrierRankHolder> getMe()
	{
		return me;
	}

	@Override
	public String toString()
	{
		return "CarrierRankList [me=" + me + ", friend=" + friend + ", family=" + family + "]";
	}

}
