/*
 * Contract for comment items: each one reports an int type code and a time string.
 */
package com.velroto.betterreader.entity.mycomment;

public interface CommentBean {
	public abstract int  getCommentType();
	
	public abstract String getTime();
}
