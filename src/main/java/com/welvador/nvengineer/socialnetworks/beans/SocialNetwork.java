/*
 * Six constants for contact sources; MyProfile stores its source as a plain String instead.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public enum SocialNetwork
{
	FACEBOOK, LINKEDIN, PHONEBOOK, GOOGLEPLUS, TWITTER, GMAIL
}
