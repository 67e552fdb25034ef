/*
 * Read-only record of a pending contact, exposing id, name, email and url through getters; no
 * method here assigns any field.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public class GcmFriendsPending
{
	private Integer	id;
	private String	name;
	private String	url;
	private String	thumbnail;
	private String	email;

	public Integer getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getEmail()
	{
		return email;
	}

	public String getUrl()
	{
		return url;
	}
}
