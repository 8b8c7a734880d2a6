/*
 * Splits a collection into lists keyed by whatever the GroupBy callback returns for each element,
 * and gives back a HashMap from each key to the elements that produced it.
 */
package com.org.meiqireferrer.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 分组工具类
 * 
 * 
 */
public class GroupUtil {

	public interface GroupBy<T> {
		public T groupby(Object obj);
	}

	/**
	 * 通过分组依据接口，对数据进行分组，返回分组后的集合，并且集合是以map形式返回。
	 * 
	 * @param colls
	 *            需要分组的集合
	 * @param gb
	 *            分组依据
	 * @return 返回一个map的集合，集合为空或分组依据为null时返回null
	 * 
	 */
	public static final <T extends Comparable<T>, D> Map<T, List<D>> group(
			Collection<D> colls, GroupBy<T> gb) {
		// Stays null, and is returned as null, when the collection is null or empty or when no
		// GroupBy is given.
		Map<T, List<D>> map = null;
		if (null != colls && !colls.isEmpty()) {
			if (null == gb) {
				System.out.println("分組依據接口不能為Null!");
			} else {
				Iterator<D> iter = colls.iterator();
				map = new HashMap<T, List<D>>();
				while (iter.hasNext()) {
					D d = iter.next();
					T t = gb.groupby(d);
					// Elements that share a key keep their iteration order in one list; e.g.
					// "ab","c","de" grouped by length give 2 to [ab, de] and 1 to [c].
					if (map.containsKey(t)) {
						map.get(t).add(d);
					} else {
						List<D> list = new ArrayList<D>();
						list.add(d);
						map.put(t, list);
					}
				}
			}
		} else {
			System.out.println("分組集合不能為空!");
		}
		return map;
	}

}
