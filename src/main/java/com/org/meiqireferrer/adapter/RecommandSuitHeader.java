/*
 * Marks the top recommended-suit bar as home recommendation type 3.
 */
package com.org.meiqireferrer.adapter;

import com.org.meiqireferrer.model.BaseHomeRecommand;

/**
 * 顶部推荐套装栏
 *
 */
class RecommandSuitHeader extends BaseHomeRecommand {

	public int getType() {
		return 3;
	}

}
