/*
 * Appends timestamped lines to a per-day text file under the directory in dir, using one instance
 * created when the class loads. The file name comes from the date at construction time, so the
 * instance keeps writing to that same file for as long as it lives. Each entry holds the
 * date-time, the text AFile reads from its user-name file, and the message.
 */
package com.velroto.betterreader.plugin;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")  
public class UserLog 
{
	static public UserLog userLog=new UserLog();
	
	private static String USERNAME_DATA_FILE="username.data";//存储用户名的文件名
	
	@SuppressLint("SdCardPath")
	String dir="/mnt/sdcard/starC/UserLog";//程序日志路径，修改字符串地址可以修改路径
	
	String LogFileName="Log.txt";
	
	private UserLog()
	{
		LogFileName=GetDate()+".txt"; 	
	}
	
	public static UserLog GetInstance()
	{
		// userLog is built eagerly, so this branch runs only if the public field has been set to
		// null.
		if(userLog==null)
		{
			userLog=new UserLog();
		}
		return userLog;
	}
	
	 public void WriteLog(String Msg)
	 { 
	    try {  
	       File path = new File(dir); 
	        File LogFile = new File(dir, LogFileName);  
	            if (!path.exists()) 
	            {
	            	path.mkdirs(); 
	            } 
	            if (!LogFile.exists()) 
	            {
	            	LogFile.createNewFile();  
	            } 
	            // Opened in append mode, so earlier entries in the file are kept; the stream is
	            // opened and closed for every entry.
	            FileOutputStream outStream = new FileOutputStream(LogFile,true);  	          
	            String logmsg=GetDateTime()+"    User:"+new AFile().readFile(AFile.USERNAME_DATA_FILE)+"------------>"+Msg+"\n";
	            outStream.write(logmsg.getBytes()); 
	            outStream.close(); 
	            System.out.println("写入成功："+logmsg);
	        } catch (Exception e) {  
	            e.printStackTrace();  
	        } 
	 } 
	    
	    /** 
	     * 获取当前日期时间 
	     * @return 
	     */  
	    public String GetDateTime()
	    {  
	        SimpleDateFormat  formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd   HH:mm:ss");       
	        Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间         
	        String   dateTime   =   formatter.format(curDate);  
	        System.out.println("GetDateTime:"+dateTime);
	        return dateTime; 
	    } 
	    /** 
	     * 获取当前日期
	     * @return 
	     */  
	    public String GetDate() 
	    { 
	        SimpleDateFormat  formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd");       
	        Date   curDate   =   new   Date(System.currentTimeMillis());//获取当前时间         
	        String   dateTime   =   formatter.format(curDate);  
	        System.out.println("GetDate:"+dateTime);
	        return dateTime; 
	    }  

}
