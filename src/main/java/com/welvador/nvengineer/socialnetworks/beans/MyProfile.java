/*
 * Mutable profile record that joins social-network identity (name, email, gender, link, thumbnail,
 * token) with device details (IMEI, IMSI, make, model, OS) and a numeric service id. The
 * no-argument constructor lets it be created empty and filled one setter at a time, and toString
 * renders it on one line.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public class MyProfile
{
	/**
	 * One declaration covers fifteen String fields. first_name and last_name keep underscore names
	 * while their accessors use camel case, so code that maps by field name and code that maps by
	 * accessor name see different property names.
	 */
	private String	email, gender, token, countryCode, name, first_name, last_name, id, imei, imsi, make, model, os, socialNetworkType, thumbnail;
	/**
	 * Boxed Long, so an unassigned id reads as null, and unboxing it without a check throws
	 * NullPointerException.
	 */
	private Long	netvelocityId;
	private String	link;

	/**
	 * Leaves every field null; no value is required at construction.
	 */
	public MyProfile()
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setNetvelocityId(Long netvelocityId)
	{
		this.netvelocityId = netvelocityId;
	}

	public void setOs(String os)
	{
		this.os = os;
	}

	public void setSocialNetworkType(String socialNetworkType)
	{
		this.socialNetworkType = socialNetworkType;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public void setToken(String token)
	{
		this.token = token;
	}

	public String getEmail()
	{
		return email;
	}

	/**
	 * Reads first_name; the accessor name differs from the field name.
	 */
	public String getFirstName()
	{
		return first_name;
	}

	public String getGender()
	{
		return gender;
	}

	public String getId()
	{
		return id;
	}

	public String getImei()
	{
		return imei;
	}

	public String getImsi()
	{
		return imsi;
	}

	public String getLastName()
	{
		return last_name;
	}

	public String getLink()
	{
		return link;
	}

	public String getMake()
	{
		return make;
	}

	public String getModel()
	{
		return model;
	}

	public String getName()
	{
		return name;
	}

	public Long getNetvelocityId()
	{
		return netvelocityId;
	}

	public String getOs()
	{
		return os;
	}

	public String getSocialNetworkType()
	{
		return socialNetworkType;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public String getToken()
	{
		return token;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setFirstName(String first_name)
	{
		this.first_name = first_name;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * The label socialNetwork in the output stands for the socialNetworkType field, and
	 * countryCode and thumbnail are not printed.
	 */
	@Override
	public String toString()
	{
		return "MyProfile [email=" + email + ", gender=" + gender + ", token=" + token + ", name=" + name + ", first_name=" + first_name + ", last_name=" + last_name + ", id=" + id + ", netvelocityId=" + netvelocityId + ", link=" + link + ", imei=" + imei + ", imsi=" + imsi + ", make=" + make + ", model=" + model + ", os=" + os + ", socialNetwork="
				+ socialNetworkType + "]";
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setImsi(String imsi)
	{
		this.imsi = imsi;
	}

	public void setLastName(String last_name)
	{
		this.last_name = last_name;
	}

	public void setLink(String link)
	{
		this.link = link;
	}

	public void setMake(String make)
	{
		this.make = make;
	}

	public void setModel(String model)
	{
		this.model = model;
	}
}
