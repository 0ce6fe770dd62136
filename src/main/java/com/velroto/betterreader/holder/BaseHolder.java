/*
 * Base for list and grid row holders: the constructor builds the row view through the subclass's
 * initConvertView and tags it with the holder so an adapter can get it back, and setData stores
 * the item before refreshView redraws the row.
 */
package com.velroto.betterreader.holder;

import android.view.View;

import com.velroto.betterreader.utils.BitmapHelper;
import com.lidroid.xutils.BitmapUtils;

/**
 * GridView和ListView的岗位视图基类
 * 
 */
public abstract class BaseHolder<T> {
	public T info;
	public View convertView;
	public BitmapUtils bitmapUtils;

	/**
	 * initConvertView runs here, before any subclass constructor body, so subclass fields set by
	 * their own constructors are still unset inside it.
	 */
	public BaseHolder(){
		//1.生成根布局
		convertView = initConvertView();
		//2.将view对象打上标记
		convertView.setTag(this);//BaseHolder.this
		bitmapUtils = BitmapHelper.getBitmapUtils();
	}
    /**
     * 加载布局返回,子类中被实现
     */
	public abstract View initConvertView();
	
	/**
	 * 准备数据和刷新界面
	 */
	public void setData(T info){
		this.info = info;//保存数据
		//刷新界面
		refreshView(info);
	}

	/**
	 * @return 返回根布局对象
	 */
	public View getConvertView() {
		return convertView;
	}
	
	/**
	 * 具体刷新界面,由子类重写实现
	 */
	public abstract void refreshView(T info);
}
