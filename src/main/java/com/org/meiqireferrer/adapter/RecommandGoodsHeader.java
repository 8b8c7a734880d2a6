/*
 * Marks the top recommended-goods bar as home recommendation type 4.
 */
package com.org.meiqireferrer.adapter;

import com.org.meiqireferrer.model.BaseHomeRecommand;

/**
 * 顶部推荐商品栏
 *
 */
class RecommandGoodsHeader extends BaseHomeRecommand {

	public int getType() {
		return 4;
	}

}
