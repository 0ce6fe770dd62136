/*
 * Numeric message-type codes and the header flags that mark a packet. The codes fall into bands:
 * 0–6 general kinds, 10–41 content, 50–78 connections and roster, 100–101 server replies, 121–139
 * grouping, evaluation and discussion, 149–168 transfer status and the assistant, and 1000 upward
 * for combined file sends and screenshot results. Every field is public static but not final. So
 * any code can reassign it at run time, and none of them is a compile-time constant usable as a
 * switch case label.
 */
package com.caldetor.communication.HeadInfo;

public class GlobalInfoType {
	// 消息头标识，Client自标识用1885827198，转发服务器标识用1936999294用于判断有无PGP包头
	public static int PGPMessageHeadFlag = 0x7067707E;// "pgp~"
	public static int RFTPMessageHeadFlag = 0x7374437E;// "stC~"
	/**
	 * One greater than RFTPMessageHeadFlag, so the two differ only in the lowest byte and a check
	 * must compare the whole int.
	 */
	public static int BroadCastIPFlag = 0x7374437F;

	// 特殊消息标识
	public static int itNil = 0;// !使用0000标识空消息，无任何特殊含义
	public static int itAssistantController = 1;// !辅助管理信息
	public static int itCommand = 2;// !命令信息
	public static int itClientCtrl = 3; // !客户端控制信息
	public static int itSetGroup = 4; // !加组信息
	public static int itMsg = 5; // !消息
	public static int itElement = 6; // !数据

	/**
	 * Content kinds step by tens: text and answer cards 10–12, image 20, stream, documents and
	 * files 30–35, answer and question 40–41.
	 */
	public static int itText = 10; // !文字消息
	public static int itAnswerCard = 11; // !学生端的答题提交
	public static int itAnswerCardShowAnswer = 12;// 答案卡返回给老师的答案
	public static int itImage = 20; // !图片消息（班级赛上，有可能变成多媒体信息）
	public static int itStreem = 30; // !视频音频流
	public static int itDoc = 31; // !文档
	public static int itFile = 32; // !学生提交文件
	public static int itFileEvaluation = 33; // !学生提交文件之后返回的评价
	public static int it_ScreenFileStream = 35;

	public static int itAnswer = 40; // !回答消息
	public static int itQuestion = 41; // !问题信息

	/**
	 * UserType copies 50, 51 and 52 as utTeacher, utStudent and utDependcy, so these three double
	 * as role codes.
	 */
	public static int itConnTeacher = 50; // !教师终端连接
	public static int itConnStudent = 51; // !学生终端连接（以下访问排除伴随终端的连接）
	public static int itConnDependcy = 52; // !伴随终端连接
	public static int itConnMainControl = 53; // !主控连接
	public static int itConnGroupLeader = 54; // !小组长连接
	public static int itSendHeadPhoto = 55; // !发送头像数据
	public static int itStudentList = 56; // !学生列表
	public static int itGroupMemberList = 57; // !小组列表
	public static int itConnAssistant = 58; // !管理学生小助手的程序
	public static int itRequestGroup = 59; // !响应获取小组列表请求
	public static int itRequestStud = 60; // !响应获取学生列表请求
	public static int itStudConnected = 61; // !学生端连接成功（用于通知管理学生的程序，有新学生上线）
	public static int itStudDisConnected = 62; // !学生端断开（用于通知管理学生的程序，有新学生下线，此时客户端连接已经断开）
	public static int itStudentPrepared = 63;// 学生机上线
	public static int itStudentPreparedWithThumb = 64;// 学生机上线 带缩略图
	public static int itDependcyConnected = 65; // !同意伴随终端连接
	public static int itDependcyStudDisConnected = 66; // !伴随终端收到学生机状态
	public static int itDependcyPrepared = 67;// 伴随机上线
	public static int itGroupLeaderCon = 68;// 小组长上线
	public static int itGroupLeaderDis = 69;// 小组长下线
	public static int itGetStudDOC = 70;// 请求转发课件
	public static int itGetLastDoc = 71;// 请求学生最后一个课件
	public static int itGetStudFile = 72;// 请求学生最后打开的文件发送给学生机（本地课件）
	public static int itSendRace = 73;// 发送竞赛模式
	public static int itGetHeadPhoto = 75; // 老师机请求获取学生机头像
	public static int itReciveHeadPhoto = 76; // 老师机请求获取学生机头像
	public static int itKickoffStudent = 77; // 老师机请求踢出某一个学生
	public static int itBroadcastAddr = 78; // 专为android设备服务的广播包—IP地址

	/**
	 * Codes sent by the server itself begin at 100.
	 */
	public static int itReceipt = 100; // !服务器转发收据，作为已经连接的回应（不发给老师机或是学生机）
	public static int itDisconnect = 101; // !服务器将老师机的连接断开

	/**
	 * 121–127 cover group leaders, random grouping and evaluation. 135–139 are five separate
	 * discussion codes for start, update, end, request and content, although their remarks are
	 * identical.
	 */
	public static int itSetGroupLeader = 121; // !协作小组设置队长协议
	public static int itSetGroupNames = 122; // !随机分组功能，服务器的设置
	public static int itGetGroupNames = 123; // !随机分组功能，服务器的查询
	public static int itGroupNamesList = 124; // !随机分组功能，服务器的回应
	public static int itStartEvaluate = 125; // !老师评分功能，发生消息

	public static int itEvaluateDetail = 126; // !老师评分功能，详细信息
	public static int itEvaluateFile = 127;// !老师返回给学生评价文件
	public static int itStartWBDiscuss = 135;// !老师发起讨论
	public static int itUpdateWBDiscuss = 136;// !老师发起讨论
	public static int itEndWBDiscuss = 137;// !老师发起讨论
	public static int itRequestWBDiscuss = 138;// !老师发起讨论
	public static int itWBDiscussContent = 139;// !老师发起讨论

	public static int itBusy = 149;// !文件传输协议，用于指示对方忙
	public static int itLastFileExist = 150;// !暂时没用，用于指示对于文件路径并不存在
	// 以下Assistant部分的命令
	public static int itAssiConnected = 161; // 小助手已经连接（从连接学生机转为连接客户端）
	/**
	 * Assistant codes occupy 161 and 163–168; 162 is not assigned here.
	 */
	public static int itGetStuLastSubmit = 163; // !小助手获取学生最后提交的文件
	public static int itGetStuScreen = 164; // !小助手获取学生屏幕
	public static int itAssiGetAnswerSummary = 165;
	public static int itAnswerSummary = 166;
	public static int itGetStuEvaluated = 167;
	public static int itAssiGetComment = 168; // 老师下载批注与学生最后提交
	/**
	 * Shares the value 126 with itEvaluateDetail, so a receiver comparing values cannot tell the
	 * two apart.
	 */
	public static int itCommentDetail = 126; // !老师评分功能，详细信息

	public static int itGetDataFromDisk = 1000; // !组合Filling和ClientCtrl，文件发送

	/**
	 * Carries the ctrl prefix but is numbered in the same space as the it codes.
	 */
	public static int ctrlOpenAttachedWindow = 1030; // !学生提交评价后，服务器返回客户端
														// 打开评价界面

	public static int itGetStudentFileSave = 1200;// 提交转存

	public static int itStudSubmitLog = 1201;

	/**
	 * 100000 through 100004 are consecutive picture and screenshot outcomes.
	 */
	public static int itRecivePicture = 100000; // !组合Filling和ClientCtrl，文件发送

	public static int itAssistGetBmpFile = 100001;// 客户端请求BMP图片

	public static int itScreenShotResultLowversion = 100002; // 屏幕截图，不支持JPG图

	public static int itScreentShotResultNoService = 100003; // 屏幕截图，没有找到协助服务

	public static int itScreenShotServiceOpen = 100004; // 屏幕截图，打开协助服务
}
