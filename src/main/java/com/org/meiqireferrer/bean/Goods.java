/*
 * Models one goods item together with its images, recommended items, standards with their
 * attributes, and shop info with its store addresses, and all of these are Serializable. copy
 * merges another Goods into this one field by field, taking only the values that are set in the
 * source. While doing so it fills in each store's distance from the device's current location, in
 * kilometres rounded to one decimal, and then sorts the stores nearest first. The nested
 * Attribute, Standard and ShopInfo classes are plain holders reached through the standards and
 * shopInfo fields.
 */
package com.org.meiqireferrer.bean;

import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.org.meiqireferrer.global.LocationManager;
import com.zenvetia.framework.util.StringUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Goods implements Serializable {
	private String goodsSn;
	private ArrayList<GoodsImage> images;
	/**
	 * Recommended items as full Goods objects; getRecommands exposes the field as a List, while
	 * setRecommands takes an ArrayList.
	 */
	private ArrayList<Goods> recommands;
	private String cover;
	private String title;
	private String soldAmount;
	/**
	 * copy treats 0 as unset, so a source price or originalPrice of 0 never overwrites the
	 * existing value.
	 */
	private double price;
	private double originalPrice;
	/**
	 * copy takes the source amount only when it is above 0.
	 */
	private int amount;
	private String discount;
	private String favorite;
	private String selected;
	private String commentCount;
	private String commentImageCount;
	private String commentGoodCount;
	private String name;
	private String goodsId;
	private String standardName;
	private String goodsStorageType;
	private String remark;
	/**
	 * valid, isShop, hasStore, goodsDesc, specification, packagingAndAfterSale and storeAddress
	 * are never touched by copy; only their own setters change them.
	 */
	private boolean valid;
	private ArrayList<Standard> standards;
	private String rating;
	private String goodsDesc;
	private String specification;
	private String packagingAndAfterSale;
	private StoreAddress storeAddress;
	private ShopInfo shopInfo;
	private boolean isShop;
	private boolean hasStore;
	private String commentBadCount;
	private String commentMediumCount;


	/**
	 * @param goods
	 *            赋值给当前对象,如果新对象属性有值,就进行更新操作
	 */
	public void copy(Goods goods) {
		// The source's ShopInfo object itself is kept, not a copy, so the distance writes and the
		// sort below also change the store list that goods still points to.
		if (goods.shopInfo != null) {
			shopInfo = goods.shopInfo;
			// 商铺定位信息
			if (StringUtil.isNotBlank(shopInfo.getStoreList())) {
				for (StoreAddress store : shopInfo.getStoreList()) {
					// Starts at 0, so a store with a blank lat or lng, or read when there is no
					// current location, ends with distance 0.0 and sorts to the front.
					float distance = 0;
					if (StringUtil.isNotBlank(store.getLat()) && StringUtil.isNotBlank(store.getLng())) {
						// Float.valueOf throws NumberFormatException on a non-numeric lat or lng,
						// and that stops the rest of copy.
						LatLng storeLatLng = new LatLng(Float.valueOf(store.getLat()), Float.valueOf(store.getLng()));
						// Fetched again for each store; a null result leaves this store's distance
						// at 0.
						LatLng mylocationLatlng = LocationManager.getInstance().getCurrentLatLng();
						if (mylocationLatlng != null) {
							distance = AMapUtils.calculateLineDistance(mylocationLatlng, storeLatLng);
						}
					}
					// calculateLineDistance gives metres, and dividing by 1000 turns the value
					// into kilometres, for example 1250 m becomes 1.25.
					distance = distance / 1000;
					// Rounds half up to one decimal, so 1.25 becomes 1.3 and 0.04 becomes 0.0. The
					// BigDecimal takes the float's exact binary value, so 2.35f, which is stored
					// slightly below 2.35, rounds down to 2.3.
					BigDecimal bd = new BigDecimal(distance);
					bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
					distance = bd.floatValue();
					store.setDistance(distance);// 在附近千米范围内
				}
				// 给店铺数据进行排序.离我最近的site在第一个.
				Collections.sort(shopInfo.getStoreList(), new Comparator<StoreAddress>() {
					@Override
					public int compare(StoreAddress arg0, StoreAddress arg1) {
						return arg0.getDistance().compareTo(arg1.getDistance());
					}
				});
			}

		}
		// A list replaces the current one whenever the source list is non-null, even if it is
		// empty; the same list instance is then shared by both objects.
		if (goods.images != null) {
			images = goods.images;
		}
		if (goods.recommands != null) {
			recommands = goods.recommands;
		}
		if (goods.standards != null) {
			standards = goods.standards;
		}
		if (goods.amount > 0) {
			amount = goods.amount;
		}
		// String fields are taken only when TextUtils.isEmpty is false, so a null or empty source
		// value never clears an existing one.
		if (!TextUtils.isEmpty(goods.commentCount)) {
			commentCount = goods.commentCount;
		}
		if (!TextUtils.isEmpty(goods.commentImageCount)) {
			commentImageCount = goods.commentImageCount;
		}
		if (!TextUtils.isEmpty(goods.commentGoodCount)) {
			commentGoodCount = goods.commentGoodCount;
		}
		if (!TextUtils.isEmpty(goods.commentCount)) {
			commentCount = goods.commentCount;
		}
		if (!TextUtils.isEmpty(goods.commentMediumCount)) {
			commentMediumCount = goods.commentMediumCount;
		}
		if (!TextUtils.isEmpty(goods.commentBadCount)) {
			commentBadCount = goods.commentBadCount;
		}
		if (!TextUtils.isEmpty(goods.cover)) {
			cover = goods.cover;
		}
		if (!TextUtils.isEmpty(goods.discount)) {
			discount = goods.discount;
		}
		if (!TextUtils.isEmpty(goods.remark)) {
			remark = goods.remark;
		}
		if (!TextUtils.isEmpty(goods.goodsId)) {
			goodsId = goods.goodsId;
		}
		if (!TextUtils.isEmpty(goods.goodsStorageType)) {
			goodsStorageType = goods.goodsStorageType;
		}
		if (!TextUtils.isEmpty(goods.name)) {
			name = goods.name;
		}
		// Any non-zero value replaces the old one, negatives included, because 0 is read as not
		// set.
		if (goods.originalPrice != 0) {
			originalPrice = goods.originalPrice;
		}
		if (goods.price != 0) {
			price = goods.price;
		}
		if (!TextUtils.isEmpty(goods.selected)) {
			selected = goods.selected;
		}
		if (!TextUtils.isEmpty(goods.soldAmount)) {
			soldAmount = goods.soldAmount;
		}
		if (!TextUtils.isEmpty(goods.title)) {
			title = goods.title;
		}
		if (!TextUtils.isEmpty(goods.standardName)) {
			standardName = goods.standardName;
		}
		if (!TextUtils.isEmpty(goods.favorite)) {
			favorite = goods.favorite;
		}
		if (!TextUtils.isEmpty(goods.rating)) {
			rating = goods.rating;
		}
		if (!TextUtils.isEmpty(goods.goodsSn)) {
			goodsSn = goods.goodsSn;
		}

	}

	public String getCommentMediumCount() {
		return commentMediumCount;
	}

	public void setCommentMediumCount(String commentMediumCount) {
		this.commentMediumCount = commentMediumCount;
	}

	public String getCommentBadCount() {
		return commentBadCount;
	}

	public void setCommentBadCount(String commentBadCount) {
		this.commentBadCount = commentBadCount;
	}

	public String getGoodsSn() {
		return goodsSn;
	}

	public void setGoodsSn(String goodsSn) {
		this.goodsSn = goodsSn;
	}

	public boolean isShop() {
		return isShop;
	}

	public void setIsShop(boolean isShop) {
		this.isShop = isShop;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getSpecification() {
		return specification;
	}

	public void setSpecification(String specification) {
		this.specification = specification;
	}

	public String getPackagingAndAfterSale() {
		return packagingAndAfterSale;
	}

	public void setPackagingAndAfterSale(String packagingAndAfterSale) {
		this.packagingAndAfterSale = packagingAndAfterSale;
	}

	public boolean isHasStore() {
		return hasStore;
	}

	public void setHasStore(boolean hasStore) {
		this.hasStore = hasStore;
	}

	public String getCommentGoodCount() {
		return commentGoodCount;
	}

	public void setCommentGoodCount(String commentGoodCount) {
		this.commentGoodCount = commentGoodCount;
	}

	public String getCommentImageCount() {
		return commentImageCount;
	}

	public void setCommentImageCount(String commentImageCount) {
		this.commentImageCount = commentImageCount;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	/**
	 * One attribute value of a standard, with selected and enable flags. As a non-static inner
	 * class, each instance holds its enclosing Goods, needs one in order to be created, and brings
	 * it along when serialized.
	 */
	public class Attribute implements Serializable {

		private String goodsId;
		private int attributeId;
		private String attributeValue;
		private boolean selected;
		private boolean enable;

		public String getGoodsId() {
			return goodsId;
		}

		public void setGoodsId(String goodsId) {
			this.goodsId = goodsId;
		}

		public int getAttributeId() {
			return attributeId;
		}

		public void setAttributeId(int attributeId) {
			this.attributeId = attributeId;
		}

		public String getAttributeValue() {
			return attributeValue;
		}

		public void setAttributeValue(String attributeValue) {
			this.attributeValue = attributeValue;
		}

		public boolean isEnable() {
			return enable;
		}

		public void setEnable(boolean enable) {
			this.enable = enable;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/**
	 * Groups attributes under a standardName; the attributes list is null until setAttributes
	 * runs. Like Attribute, each instance is tied to an enclosing Goods.
	 */
	public class Standard implements Serializable {

		private String standardName;

		private ArrayList<Attribute> attributes;

		public ArrayList<Attribute> getAttributes() {
			return attributes;
		}

		public void setAttributes(ArrayList<Attribute> attributes) {
			this.attributes = attributes;
		}

		public String getStandardName() {
			return standardName;
		}

		public void setStandardName(String standardName) {
			this.standardName = standardName;
		}

	}

	public String getStandardName() {
		return standardName;
	}

	public void setStandardName(String standardName) {
		this.standardName = standardName;
	}

	public ArrayList<Standard> getStandards() {
		return standards;
	}

	public void setStandards(ArrayList<Standard> standards) {
		this.standards = standards;
	}

	public StoreAddress getStoreAddress() {
		return storeAddress;
	}

	public void setStoreAddress(StoreAddress storeAddress) {
		this.storeAddress = storeAddress;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsStorageType() {
		return goodsStorageType;
	}

	public void setGoodsStorageType(String goodsStorageType) {
		this.goodsStorageType = goodsStorageType;
	}

	public ArrayList<GoodsImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<GoodsImage> images) {
		this.images = images;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	/**
	 * Returns the field itself, so changes the caller makes to the list show up in this Goods.
	 */
	public List<Goods> getRecommands() {
		return recommands;
	}

	public void setRecommands(ArrayList<Goods> recommands) {
		this.recommands = recommands;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public String getSoldAmount() {
		return soldAmount;
	}

	public void setSoldAmount(String soldAmount) {
		this.soldAmount = soldAmount;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Shop details plus the shop's store addresses. copy writes each store's distance and reorders
	 * storeList in place.
	 */
	public class ShopInfo implements Serializable {
		private String logo;
		private String name;
		private int shopId;
		private ArrayList<StoreAddress> storeList;
		private String storeTotal;

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getShopId() {
			return shopId;
		}

		public void setShopId(int shopId) {
			this.shopId = shopId;
		}

		public ArrayList<StoreAddress> getStoreList() {
			return storeList;
		}

		public void setStoreList(ArrayList<StoreAddress> storeList) {
			this.storeList = storeList;
		}

		public String getStoreTotal() {
			return storeTotal;
		}

		public void setStoreTotal(String storeTotal) {
			this.storeTotal = storeTotal;
		}

		/**
		 * storeList is printed through its own toString, so the output grows with the number of
		 * stores.
		 */
		@Override
		public String toString() {
			return "ShopInfo{"
					+ "logo='" + logo + '\''
					+ ", name='" + name + '\''
					+ ", shopId=" + shopId
					+ ", storeList=" + storeList
					+ ", storeTotal='" + storeTotal + '\''
					+ '}';
		}
	}

	public ShopInfo getShopInfo() {
		return shopInfo;
	}

	public void setShopInfo(ShopInfo shopInfo) {
		this.shopInfo = shopInfo;
	}

}
