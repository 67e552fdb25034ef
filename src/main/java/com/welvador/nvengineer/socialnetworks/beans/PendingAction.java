/*
 * Enumeration of three action kinds, with NONE as the no-action value.
 */
package com.welvador.nvengineer.socialnetworks.beans;

public enum PendingAction
{
	NONE, POST_PHOTO, POST_STATUS_UPDATE;
}
