/*
 * Codes for a message's send attribute, naming who sent it and where it is forwarded. The bands go
 * by sender: 0x1x teacher outward, 0x2x terminals to the teacher, 0x4x student forwarding, 0x8x
 * group leader and assistant, and 0x01xx the server. Zero means stored without forwarding.
 */
package com.caldetor.communication.HeadInfo;

public class GlobalSendType {
	public static int stSave = 0; // !保存后不能转发

	/**
	 * stTeaForwardSpecial reaches the batch of users named in the packet; stTeaForwardOne reaches
	 * one connection.
	 */
	public static int stTeaForward = 0x10; // !老师转发到所有学生
	public static int stTeaToDependcy = 0x11; // !老师转发到所有伴随终端
	public static int stTeaToAll = 0x12; // !老师保存后转发
	public static int stTeaForwardSpecial = 0x13; // !用DataPActet中的NameSpace转发到一批用户（当然也可以用于单独一个用户）
	public static int stTeaForwardOne = 0x14; // !用ConnInfo，转发到一个用户
	public static int stTeaForwardGroup = 0x15; // !老师转发到所有小组

	public static int stStuForward = 0x20; // !学生终端发送到教师机
	public static int stDependcyForward = 0x21; // !伴随终端发送到教师机

	public static int stStuForwardOne = 0x40; // !发送到一个学生机
	public static int stStuForwardAll = 0x41; // !发送到所有学生机
	public static int stStuForwardSpecial = 0x42; // !发送到一批学生机
	public static int stStuForwardGroup = 0x43; // !发送到所有小组长(原理同小组长转发老师)

	public static int stGroupLeaderForwardTea = 0x80; // !小组长发到老师
	public static int stGroupLeaderForwardGroupOne = 0x81; // !小组长发到一个学生机
	public static int stGroupLeaderForwardGroupSpecial = 0x82; // !小组长发到一批学生机
	public static int stGroupLeaderForwardGroupAll = 0x83; // !小组长发到全组

	/**
	 * Assistant codes continue the 0x8x band after the group-leader codes, so 0x80–0x88 mixes two
	 * senders.
	 */
	public static int stAssistantToTeacher = 0x84;// !小助手发到老师机
	public static int stAssistantToStudent = 0x85;// !小助手发到某个组员学生机
	public static int stTeacherToAssistant = 0x86;// !老师机发送到小助手
	public static int stAssistantToServer = 0x87;// !小助手发到服务器（不进行转发）
	public static int stStudentToAssistant = 0x88;// 学生机器发送到小助手

	public static int stServerToTeacher = 0x0100; // !服务器单独发到老师机，仅限于分组等单独情况
	public static int stServerToStudent = 0x0101; // !服务器从缓存中发到某个学生机
	public static int stServerCache = 0x0102; // !存放到缓存
	public static int stServerToAssistant = 0x0103;// !服务器发送到小助手
	public static int stServerToGroupLeader = 0x0104;// !服务器发送到小组长
	public static int stServerToTeaAss = 0x0105; // !服务器单独发到老师、助手，仅限于角色切换单独情况
}
