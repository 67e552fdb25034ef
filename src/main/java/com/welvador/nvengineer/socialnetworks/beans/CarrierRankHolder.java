/*
 * Holds one provider's name, rank and usage value. It has only getters, so each field stays null
 * unless assigned by means outside these methods.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public class CarrierRankHolder
{
	private String	providerName;
	private Integer	rank;
	private Double	usage;

	public String getProviderName()
	{
		return providerName;
	}

	public Integer getRank()
	{
		return rank;
	}

	public Double getUsage()
	{
		return usage;
	}

	@Override
	public String toString()
	{
		return "CarrierRankHolder [providerName=" + providerName + ", rank=" + rank + ", usage=" + usage + "]";
	}

}
