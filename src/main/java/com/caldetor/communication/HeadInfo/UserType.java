/*
 * Role codes copied from GlobalInfoType when this class initializes; later reassignments there are
 * not reflected.
 */
package com.caldetor.communication.HeadInfo;

public class UserType {
	public static int utTeacher = GlobalInfoType.itConnTeacher; // 教师机
	public static int utStudent = GlobalInfoType.itConnStudent; // 学生机
	public static int utDependcy = GlobalInfoType.itConnDependcy;// 伴随终端
}
