/*
 * Common contract for comment rows: getItemView builds one row's view.
 */
package com.velroto.betterreader.ui.mycomment;

import android.view.View;

public interface CommentItemView {

	public View getItemView();
}
