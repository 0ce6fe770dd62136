/*
 * OSGi activator for the reader bundle. start stores the bundle context in plugcontex, looks up
 * the CloudUserInfo service by class name, and keeps it in cloudinfo when one is registered. Both
 * start and stop write an entry through UserLog.
 */
package com.velroto.betterreader.plugin;

import com.caldetor.communication.osgi.CloudUserInfo;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

 /**
 * 电子书阅读器
 * 描述：组件启动退出类
 * 	引用账号接口服务（CloudUserInfo）
 */
public class BoardBundle implements BundleActivator{
	
	//存储Bundle上下文
	public static BundleContext plugcontex;
	
	//构建账号服务接口对象
	public static CloudUserInfo cloudinfo;
	
	@Override
	public void start(BundleContext context) throws Exception {
		System.out.println("starc-epubreader-start");
		plugcontex=context;
		
		// getServiceReference returns null when no service is registered under that name, and
		// cloudinfo is then left as it was.
		ServiceReference ref=plugcontex.getServiceReference(CloudUserInfo.class.getName());
		System.out.println("statOsgi:2***");
		if(ref!=null){
			System.out.println("statOsgi:3***");
			cloudinfo=(CloudUserInfo)plugcontex.getService(ref);
			System.out.println("获取cloudinfo实例****");
			if(cloudinfo!=null){
				System.out.println("获取starcCommService实例Done");
			}
		}else{
			System.out.println("获取cloudinfo实例****null");
		}
		UserLog.GetInstance().WriteLog("电子书阅读器------启动");
	}

	@Override
	public void stop(BundleContext context) {
		System.out.println("starc-epubreader-stop");
		UserLog.GetInstance().WriteLog("电子书阅读器------退出");
	}
	

}
