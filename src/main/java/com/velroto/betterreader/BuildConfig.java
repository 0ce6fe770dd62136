package com.velroto.betterreader;

/**
 * Automatically generated file. DO NOT MODIFY <br>
 * 自动生成文件 ， 请勿修改
 */
public final class BuildConfig {

    public static final boolean DEBUG = true;
}
