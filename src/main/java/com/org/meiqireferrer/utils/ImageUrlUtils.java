/*
 * Builds sized image addresses by inserting a resize segment, chosen by ImageType, just before the
 * file name of a URL, optionally followed by a quality suffix; getUri wraps the result in an
 * Android Uri.
 */
package com.org.meiqireferrer.utils;

import android.net.Uri;

import com.zenvetia.framework.util.StringUtil;

public class ImageUrlUtils {

	public enum ImageType
	{
		GRID,//首页专区，首页专题，首页旗舰店版块，二级分类，分享页商品图
		BANNER,//首页滚动条
		GOODDETAIL,//商品详情
		SMALLGRID,//首页分类版块
		SUBCATEGORY,//二级分类左侧
		LIST,//需要一般大小图片的情况
		AVATAR,//头像 
		MIX,//活动模板的图片(在/zip@后面追加参数)
		NULL,//原图
	}
	
	public static String getInGridImageUrl(String url, ImageType type)
	{
		return getInGridImageUrlByPercent(url, type, 0);
	}

		/**
		 * @param url
		 * @param type
		 * @param musican 图片压缩后的质量1-100
		 * @return
		 */
	public static String getInGridImageUrlByPercent(String url, ImageType type, int musican)
	{
		if (StringUtil.isBank(url))
			return "";
		// Relative paths get a fixed host prefix, so every URL that reaches lastIndexOf contains a
		// slash.
		if (!url.startsWith("http://") && !url.startsWith("https://"))
			url = "http://image.shop.example/" + url;
		StringBuffer bf = new StringBuffer(url);
		url.split("/");
		// Example: ".../p/a.jpg" as GRID with quality 80 becomes ".../p/wzip@w480_q80/a.jpg".
		int pos = url.lastIndexOf("/");
		if(pos!=-1){
			switch (type) {
				case GRID:
					insertPercent(bf, pos, "/wzip@w480", musican);
					break;
				case MIX:
					insertPercent(bf, pos, "/zip@", musican);
					break;
				case BANNER:
					insertPercent(bf, pos, "/zip@w1600", musican);
					break;
				case GOODDETAIL:
					insertPercent(bf, pos, "/wzip@h1200", musican);
					break;
				case SMALLGRID:
					insertPercent(bf, pos, "/wzip@w300", musican);
					break;
				case SUBCATEGORY:
					insertPercent(bf, pos, "/wzip@w300", musican);
					break;
				case LIST:
					insertPercent(bf, pos, "/zip@w300", musican);
					break;
				case AVATAR:
					insertPercent(bf, pos, "/zip@w300", musican);
					break;
				// NULL lands here, and the address is returned unchanged, meaning the original
				// image.
				default:
					break;
			}
		}
		return bf.toString();
	}

	public static void insertPercent(StringBuffer bf, int pos, String zip,int persent) {
		// Zero means no quality suffix, which is what getInGridImageUrl always passes.
		if(persent == 0) {
			bf.insert(pos, zip);
		} else {
			bf.insert(pos, zip+"_q"+persent);
		}
	}

	public static Uri getUri(String url,ImageType type){
		return Uri.parse(getInGridImageUrl(url,type));
	}
}
