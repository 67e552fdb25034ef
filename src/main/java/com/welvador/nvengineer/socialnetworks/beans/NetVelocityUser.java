/*
 * Mutable record of a user's id, name, image URL, thumbnail and latest test result. The result is
 * held by reference, so later changes to that LastTestResult object show through here.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public class NetVelocityUser
{
	private String		id;
	private String		name;
	private String		imageUrl;
	private LastTestResult	lastResult;
	private String		thumbnail;

	public String getId()
	{
		return id;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	public LastTestResult getLastResult()
	{
		return lastResult;
	}

	public String getName()
	{
		return name;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setImageUrl(String imageUrl)
	{
		this.imageUrl = imageUrl;
	}

	public void setLastResult(LastTestResult lastResult)
	{
		this.lastResult = lastResult;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	/**
	 * Nests the LastTestResult's own text, or the word null when no result was set.
	 */
	@Override
	public String toString()
	{
		return "NetVelocityUser [id=" + id + ", name=" + name + ", imageUrl=" + imageUrl + ", lastResult=" + lastResult + ", thumbnail=" + thumbnail + "]";
	}

}
