/*
 * Friend entry holding a group, a numeric id, name parts, picture URLs and a test result. Equality
 * and hashing rest on the id alone, and the display text depends on the group.
 */
package com.welvador.nvengineer.socialnetworks.beans;

import unnamed.AppLogger;

public class NetvelocityFriendsWrapper
{
	private NetvelocityGroup	group;
	private Integer			id;
	private String			firstName, lastName, thumbnail, imgUrl, userPic, userFullPic;
	private LastTestResult	testResult;

	public String getFirstName()
	{
		return firstName;
	}

	public NetvelocityGroup getGroup()
	{
		return group;
	}

	public Integer getId()
	{
		return id;
	}

	public String getImgUrl()
	{
		return imgUrl;
	}

	public String getLastName()
	{
		return lastName;
	}

	/**
	 * Two entries are equal only when both ids are non-null and have the same int value; for
	 * example, ids 42 and 42 match whatever their names or groups. A null argument or a missing id
	 * gives false. An argument of another type throws ClassCastException inside the try, which is
	 * printed and also gives false. Each call logs the compared ids and the outcome under the
	 * list-test tag.
	 */
	@Override
	public boolean equals(Object obj)
	{
		try
		{

			NetvelocityFriendsWrapper fObj = (NetvelocityFriendsWrapper) obj;

			if (fObj != null && this.id != null && fObj.getId() != null)
			{
				AppLogger.log("list-test", "equals netvelocityFriendsWrapper : id -" + fObj.getId() + " comparing with : " + this.getId());
				if (this.id.intValue() == fObj.getId().intValue())
				{
					AppLogger.log("list-test", "true");
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		AppLogger.log("list-test", "false");

		return false;
	}

	public LastTestResult getTestResult()
	{
		return testResult;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public String getUserFullPic()
	{
		return userFullPic;
	}

	/**
	 * Hashes by id so entries that are equal by id share a hash; without an id it falls back to
	 * the identity hash.
	 */
	@Override
	public int hashCode()
	{
		return id != null ? id.hashCode() : super.hashCode();
	}

	public String getUserPic()
	{
		return userPic;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public void setGroup(NetvelocityGroup group)
	{
		this.group = group;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public void setImgUrl(String imgUrl)
	{
		this.imgUrl = imgUrl;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public void setTestResult(LastTestResult testResult)
	{
		this.testResult = testResult;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public void setUserFullPic(String userFullPic)
	{
		this.userFullPic = userFullPic;
	}

	public void setUserPic(String userPic)
	{
		this.userPic = userPic;
	}

	/**
	 * Returns the first name, the last name, or both joined by a space, so Ann and Lee give "Ann
	 * Lee". An AWAITING entry, or one with neither name, gives an empty string.
	 */
	@Override
	public String toString()
	{
		String displayString = "";
		if(this.group!=NetvelocityGroup.AWAITING) {
			if (firstName != null) {
				displayString= firstName;
			}
			if (lastName != null) {
				displayString = firstName != null ? firstName + " " + lastName : lastName;
			}
		}
		return displayString;
	}
}
