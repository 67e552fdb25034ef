/*
 * Categories for a friend entry; entries in AWAITING display as empty text.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public enum NetvelocityGroup
{
	FRIENDS, FAMILY, AWAITING, PENDING, ME
}
