/*
 * Mutable record of one test run: start and end text, coordinates, upload and download rates,
 * provider, signal, type and address, written through setters and read through getters.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public class LastTestResult
{
	/**
	 * Start and end times are kept as raw strings; nothing here parses them or checks that the end
	 * comes after the start.
	 */
	private String startedOn;
	private String endedOn;
	/**
	 * Coordinates and rates are boxed Doubles, so unset values read back as null rather than zero,
	 * and unboxing them without a check throws NullPointerException.
	 */
	private Double latitude;
	private Double longitude;
	private Double ulRate;
	private Double dlRate;
	private String provider;
	private Integer signal;
	private String type;
	private String address;

	public Double getDlRate()
	{
		return dlRate;
	}

	public Double getLatitude()
	{
		return latitude;
	}

	public Double getLongitude()
	{
		return longitude;
	}

	public String getProvider()
	{
		return provider;
	}

	public Integer getSignal()
	{
		return signal;
	}

	public String getStartedOn()
	{
		return startedOn;
	}

	public String getType()
	{
		return type;
	}

	public Double getUlRate()
	{
		return ulRate;
	}

	public void setAddress(String address)
	{
		this.address = address;
	}

	public void setDlRate(Double dlRate)
	{
		this.dlRate = dlRate;
	}

	public void setEndedOn(String endedOn)
	{
		this.endedOn = endedOn;
	}

	public void setLatitude(Double latitude)
	{
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude)
	{
		this.longitude = longitude;
	}

	public void setProvider(String provider)
	{
		this.provider = provider;
	}

	public void setSignal(Integer signal)
	{
		this.signal = signal;
	}

	public void setStartedOn(String startedOn)
	{
		this.startedOn = startedOn;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public void setUlRate(Double ulRate)
	{
		this.ulRate = ulRate;
	}

	/**
	 * The text form covers timing, position, rates, provider and signal only, so type and address
	 * do not appear in it.
	 */
	@Override
	public String toString()
	{
		return "LastTestResult [startedOn=" + startedOn + ", endedOn=" + endedOn + ", latitude=" + latitude + ", longitude=" + longitude + ", ulRate=" + ulRate + ", dlRate=" + dlRate + ", provider=" + provider + ", signal=" + signal + "]";
	}
}
