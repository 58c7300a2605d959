/*
 * Response wrapping an array of Comment objects; the accessors are named getComments/setComments
 * while the field is comment.
 */
package com.alsavex.yaoyaoclient.bean;

public class CommentReturn extends BaseBean {
	private Comment[] comment;

	public Comment[] getComments() {
		return comment;
	}

	public void setComments(Comment[] comments) {
		this.comment = comments;
	}

}
