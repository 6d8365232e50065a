package com.pelronor.android.ui.qzt.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;

import java.util.List;

public class PushManagerForQzt
{
	/**
	 * The api_key is read with Utils.getMetaValue under the name "api_key"; its value is passed as
	 * is.
	 */
	public static void startWork(Context context)// 启动百度推送
	{
		// 0: 以 api_key 方式登录
		PushManager.startWork(context, 0,
				Utils.getMetaValue(context, "api_key"));
	}
	/**
	 * 向服务器发送标签
	 * @param context
	 * @param tagList:需要发送的标签列表
	 */
	public static void sendTag(Context context, List<String> tagList)// 向服务器发送标签
	{
		// Tags are sent as the given list; deleteTag takes the same form to remove them.
		PushManager.setTags(context, tagList);
	}
	/**
	 * 删除服务器上的标签绑定
	 * @param context
	 * @param tagList：需要删除的标签列表
	 */
	public static void deleteTag(Context context, List<String> tagList)// 删除服务器上的标签绑定
	{
		PushManager.delTags(context, tagList);
	}
}
